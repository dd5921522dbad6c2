// Piece of app/document/CompletionTask.java: the lines below (its "default" branch, library code of
// the installations service merged into the class) return to CompletionTask.run() when they compile.
            default:
                {
                    c5.b_2 installations = (c5.b_2) this.target;
                    boolean forceRefresh = this.success;
                    installations.getClass();
                    // The entry is read while holding lock m and also processLock when one is
                    // obtained; processLock may be null.
                    Object lock = c5.b_2.m;
                    d5.a_2 entry;
                    synchronized (lock) {
                        c4.f_2 firebaseApp = installations.a;
                        firebaseApp.a();
                        v2.e_2 processLock = v2.e_2.i(firebaseApp.a);
                        try {
                            entry = installations.c.o();
                        } finally {
                            if (processLock != null) {
                                processLock.p();
                            }
                        }
                    }
                    d5.c_2 registerError;
                    d5.a_2 updated;
                    try {
                        registerError = d5.c_2.REGISTER_ERROR;
                        d5.c_2 status = entry.b;
                        // Entries in REGISTER_ERROR or UNREGISTERED go to installations.e. All
                        // others go to installations.a unless the token check below returns early.
                        if (status == registerError || status == d5.c_2.UNREGISTERED) {
                            updated = installations.e(entry);
                        } else {
                            if (!forceRefresh) {
                                c5.h_2 utils = installations.d;
                                utils.getClass();
                                // An empty token string always falls through to a refresh.
                                if (!TextUtils.isEmpty(entry.c)) {
                                    // Compared in seconds against now plus c5.h_2.b. For example,
                                    // f = 1000 and e = 3600 give 4600. With now at 4000 and b =
                                    // 300, 4600 >= 4300, so nothing is refreshed.
                                    long expiresAt = entry.f + entry.e;
                                    TimeUnit unit = TimeUnit.MILLISECONDS;
                                    utils.a.getClass();
                                    // Token is still valid long enough, nothing to refresh
                                    if (expiresAt >= unit.toSeconds(System.currentTimeMillis()) + c5.h_2.b) {
                                        return;
                                    }
                                }
                            }
                            updated = installations.a(entry);
                        }
                    } catch (c5.d_2 failure) {
                        installations.f();
                        return;
                    }
                    // The updated entry is persisted under the same locks before the id or status
                    // handling below.
                    synchronized (lock) {
                        c4.f_2 firebaseApp = installations.a;
                        firebaseApp.a();
                        v2.e_2 processLock = v2.e_2.i(firebaseApp.a);
                        try {
                            installations.c.m(updated);
                        } finally {
                            if (processLock != null) {
                                processLock.p();
                            }
                        }
                    }
                    synchronized (installations) {
                        if (installations.k.size() != 0 && !entry.a.equals(updated.a)) {
                            Iterator iterator = installations.k.iterator();
                            if (iterator.hasNext()) {
                                android.support.v4.media.StringHelpers.y(iterator.next());
                                throw null;
                            }
                        }
                    }
                    // Only a REGISTERED result updates the cached id j.
                    if (updated.b == d5.c_2.REGISTERED) {
                        String id = updated.a;
                        synchronized (installations) {
                            installations.j = id;
                        }
                    }
                    d5.c_2 newStatus = updated.b;
                    if (newStatus == registerError) {
                        new c5.d_2();
                    } else {
                        // Any status other than REGISTER_ERROR, NOT_GENERATED or ATTEMPT_MIGRATION
                        // goes to installations.g. Those three end in installations.f().
                        if (newStatus != d5.c_2.NOT_GENERATED && newStatus != d5.c_2.ATTEMPT_MIGRATION) {
                            installations.g(updated);
                            return;
                        }
                        new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.");
                    }
                    installations.f();
                    return;
                }
