// Piece of com/brirolia/mindly/dropbox/DropboxClient.java: the roles the shrinker merged into the long-poll change
// callback and document-load callback: Crashlytics report and event builders, the DataTransport send, the report
// sender and the Dropbox ranged download (downloadRange, no caller). They return to the class when what they use compiles.

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.appcompat.widget.o3_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import app.util.FileCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import util.b1_2;
import util.c1_2;
import util.d1_2;
import util.e1_2;
import util.i0_2;
import util.j1_2;
import util.l0_2;
import util.n0_2;
import util.w0_2;
import util.x0;

   public static DropboxClient create(Context context, l4.u_2 idManager, androidx.emoji2.text.n_2 filesHolder, o3_2 appData, m4.b_2 logFileManager, l4.x_2 userMetadata, x.d_2 stackTraceTrimmer, n4.c0_2 settings) {
      // Reports are kept in ".com.google.firebase.crashlytics" under the app's files directory.
      File reportsDir = new File((new File(filesHolder.a.getFilesDir(), ".com.google.firebase.crashlytics")).getPath());
      l4.p_2 dataCapture = new l4.p_2(context, idManager, appData, stackTraceTrimmer);
      p4.g_2 reportStore = new p4.g_2(reportsDir, settings);

      q2.q_2.b(context);
      DropboxClient transport = q2.q_2.a().c(new o2.a_2(q4.b_2.c, q4.b_2.d)).H("FIREBASE_CRASHLYTICS_REPORT", new n2.b_2("json"), q4.b_2.e);
      q4.b_2 reportSender = new q4.b_2(transport);
      DropboxClient client = new DropboxClient();
      client.tag = dataCapture;
      client.store = reportStore;
      client.handler = reportSender;
      client.callback = logFileManager;
      client.owner = userMetadata;
      return client;
   }

   /**
    * store, tag, handler and callback are required; owner may be null. All missing names are
    * reported at once, e.g. "Missing required properties: timestamp type".
    */
   public final n4.e0_2 buildEvent() {
      StringBuilder missing = new StringBuilder();
      if(this.store == null) {
         missing.append(" timestamp");
      }

      if(this.tag == null) {
         missing.append(" type");
      }

      if(this.handler == null) {
         missing.append(" app");
      }

      if(this.callback == null) {
         missing.append(" device");
      }

      if(!missing.toString().isEmpty()) {
         StringBuilder message = new StringBuilder("Missing required properties:");
         message.append(missing);
         throw new IllegalStateException(message.toString());
      } else {
         return new n4.e0_2((Long)this.store, (String)this.tag, (c1_2)this.handler, (d1_2)this.callback, (e1_2)this.owner);
      }
   }

   /**
    * tag, handler and owner are required; store and callback may be null.
    */
   public final i0_2 buildThread() {
      StringBuilder missing = new StringBuilder();
      if(this.tag == null) {
         missing.append(" type");
      }

      if(this.handler == null) {
         missing.append(" frames");
      }

      if(this.owner == null) {
         missing.append(" overflowCount");
      }

      if(!missing.toString().isEmpty()) {
         StringBuilder message = new StringBuilder("Missing required properties:");
         message.append(missing);
         throw new IllegalStateException(message.toString());
      } else {
         return new i0_2((String)this.tag, (String)this.store, (n4.k1_2)this.handler, (x0)this.callback, (Integer)this.owner);
      }
   }

   /**
    * store, tag, callback and owner are required; handler may be null.
    */
   public final l0_2 buildFrame() {
      StringBuilder missing = new StringBuilder();
      if(this.store == null) {
         missing.append(" pc");
      }

      if(this.tag == null) {
         missing.append(" symbol");
      }

      if(this.callback == null) {
         missing.append(" offset");
      }

      if(this.owner == null) {
         missing.append(" importance");
      }

      if(!missing.toString().isEmpty()) {
         StringBuilder message = new StringBuilder("Missing required properties:");
         message.append(missing);
         throw new IllegalStateException(message.toString());
      } else {
         return new l0_2((Long)this.store, (String)this.tag, (String)this.handler, (Long)this.callback, (Integer)this.owner);
      }
   }

   public final ArrayList listReportNames() {
      List files = p4.g_2.d(((p4.g_2)this.store).b, null);
      Collections.sort(files, p4.g_2.j);
      ArrayList names = new ArrayList();
      Iterator iterator = files.iterator();

      while(iterator.hasNext()) {
         names.add(((File)iterator.next()).getName());
      }

      return names;
   }

   public final void persistCrashEvent(Throwable throwable, Thread thread, String sessionId, String eventType, long timestamp, boolean includeAllThreads) {
      boolean isCrash = eventType.equals("crash");
      l4.p_2 dataCapture = (l4.p_2)this.tag;
      Context context = dataCapture.a;
      int orientation = context.getResources().getConfiguration().orientation;
      t4.b_2 trimmer = dataCapture.d;
      g.f_2 trimmedThrowable = new g.f_2(throwable, trimmer);
      DropboxClient eventBuilder = new DropboxClient();
      eventBuilder.tag = eventType;
      eventBuilder.store = timestamp;
      o3_2 appData = dataCapture.c;
      String processName = (String)appData.d;
      List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService("activity")).getRunningAppProcesses();
      ActivityManager.RunningAppProcessInfo processInfo = null;
      if(processes != null) {
         for(ActivityManager.RunningAppProcessInfo info : processes) {
            if(info.processName.equals(processName)) {
               processInfo = info;
               break;
            }
         }
      }

      // IMPORTANCE_FOREGROUND is 100, so any other importance counts as background. The value is
      // null when this process is not in the running list.
      Boolean background = processInfo != null ? Boolean.valueOf(processInfo.importance != 100) : null;
      g.f_2 applicationBuilder = new g.f_2(12);
      applicationBuilder.f = background;
      applicationBuilder.g = orientation;
      g.f_2 executionBuilder = new g.f_2(13);
      ArrayList threads = new ArrayList();
      threads.add(l4.p_2.c(thread, (StackTraceElement[])trimmedThrowable.f, 4));
      if(includeAllThreads) {
         for(Map.Entry entry : Thread.getAllStackTraces().entrySet()) {
            Thread otherThread = (Thread)entry.getKey();
            // The given thread is already first in the list, so it is skipped here to avoid a
            // duplicate.
            if(!otherThread.equals(thread)) {
               threads.add(l4.p_2.c(otherThread, trimmer.a((StackTraceElement[])entry.getValue()), 0));
            }
         }
      }

      executionBuilder.d = new n4.k1_2(threads);
      executionBuilder.e = l4.p_2.a(trimmedThrowable, 0);
      e.e_2 signalBuilder = new e.e_2(17);
      signalBuilder.d = "0";
      signalBuilder.e = "0";
      signalBuilder.f = 0L;
      executionBuilder.f = signalBuilder.n();
      w0_2[] binaryImages = new w0_2[1];
      g.f_2 imageBuilder = new g.f_2(14);
      imageBuilder.d = 0L;
      imageBuilder.e = 0L;
      String name = (String)appData.d;
      if(name == null) {
         throw new NullPointerException("Null name");
      }

      imageBuilder.f = name;
      imageBuilder.g = (String)appData.b;
      binaryImages[0] = imageBuilder.k();
      executionBuilder.g = new n4.k1_2(Arrays.asList(binaryImages));
      applicationBuilder.d = executionBuilder.j();
      eventBuilder.handler = applicationBuilder.h();

      boolean charging = false;
      Float batteryLevel;
      try {
         // A null receiver returns the sticky battery intent without registering anything.
         Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
         if(batteryIntent != null) {
            int status = batteryIntent.getIntExtra("status", -1);
            // Status 2 (charging) and 5 (full) both count as charging. A missing status (-1) does
            // not.
            if(status == -1 || status != 2 && status != 5) {
               charging = false;
            } else {
               charging = true;
            }

            int level = batteryIntent.getIntExtra("level", -1);
            int scale = batteryIntent.getIntExtra("scale", -1);
            // The level is a fraction, e.g. level 45 and scale 100 give 0.45. It is null if either
            // extra is missing.
            batteryLevel = level != -1 && scale != -1 ? Float.valueOf((float)level / scale) : null;
         } else {
            charging = false;
            batteryLevel = null;
         }
      } catch (IllegalStateException ex) {
         Log.e("FirebaseCrashlytics", "An error occurred getting battery state.", ex);
         batteryLevel = null;
      }

      e.g0_2 batteryState = new e.g0_2(batteryLevel, charging);
      Double batteryLevelValue = batteryLevel != null ? Double.valueOf(batteryLevel.doubleValue()) : null;
      // 1 = not charging or unknown, 2 = charging, 3 = full
      int batteryVelocity;
      Float stateLevel;
      if(batteryState.c && (stateLevel = (Float)batteryState.d) != null) {
         // While charging, a level below 0.99 gives 2 and 0.99 or above gives 3. For example, 0.5
         // gives 2 and 1.0 gives 3.
         batteryVelocity = stateLevel.floatValue() < 0.99 ? 2 : 3;
      } else {
         batteryVelocity = 1;
      }

      // Sensor type 8 is the proximity sensor. It is reported only when l4.e_2.h(context) is
      // false.
      boolean proximityOn = !l4.e_2.h(context) && ((SensorManager)context.getSystemService("sensor")).getDefaultSensor(8) != null;
      long totalRam = l4.e_2.f();
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      ((ActivityManager)context.getSystemService("activity")).getMemoryInfo(memoryInfo);
      long usedRam = totalRam - memoryInfo.availMem;
      String dataPath = Environment.getDataDirectory().getPath();
      StatFs statFs = new StatFs(dataPath);
      long blockSize = statFs.getBlockSize();
      // blockSize is a long, so both products use long arithmetic. For example, 1000 blocks with
      // 400 free at 4096 bytes gives 600 × 4096 = 2,457,600.
      long usedDisk = statFs.getBlockCount() * blockSize - blockSize * statFs.getAvailableBlocks();
      androidx.appcompat.widget.x_2 deviceBuilder = new androidx.appcompat.widget.x_2(3);
      deviceBuilder.a = batteryLevelValue;
      deviceBuilder.b = batteryVelocity;
      deviceBuilder.c = proximityOn;
      deviceBuilder.d = orientation;
      deviceBuilder.e = usedRam;
      deviceBuilder.f = usedDisk;
      eventBuilder.callback = deviceBuilder.c();
      n4.e0_2 event = eventBuilder.buildEvent();

      // The event is copied into a new builder so that log data and custom attributes can replace
      // owner and handler.
      DropboxClient finalBuilder = new DropboxClient();
      finalBuilder.store = event.a;
      finalBuilder.tag = event.b;
      c1_2 application = event.c;
      finalBuilder.handler = application;
      finalBuilder.callback = event.d;
      finalBuilder.owner = event.e;
      String logData = ((m4.b_2)this.callback).c.d();
      if(logData != null) {
         finalBuilder.owner = new n0_2(logData);
      } else if(Log.isLoggable("FirebaseCrashlytics", 2)) {
         Log.v("FirebaseCrashlytics", "No log data to include with this event.", null);
      }

      Map attributes = Collections.unmodifiableMap(((l4.x_2)this.owner).b);
      ArrayList customAttributes = new ArrayList();
      customAttributes.ensureCapacity(attributes.size());
      // A null key or value aborts the whole event with NullPointerException.
      for(Map.Entry entry : (Set<Map.Entry>)attributes.entrySet()) {
         String key = (String)entry.getKey();
         if(key == null) {
            throw new NullPointerException("Null key");
         }

         String value = (String)entry.getValue();
         if(value == null) {
            throw new NullPointerException("Null value");
         }

         customAttributes.add(new n4.w_2(key, value));
      }

      Collections.sort(customAttributes, l4.w_2.a);
      // The application part is rebuilt only when there is at least one attribute. Otherwise the
      // original is kept.
      if(!customAttributes.isEmpty()) {
         n4.f0_2 applicationData = (n4.f0_2)application;
         Integer uiOrientation = applicationData.d;
         n4.k1_2 attributeList = new n4.k1_2(customAttributes);
         b1_2 execution = applicationData.a;
         StringBuilder missing = new StringBuilder();
         if(execution == null) {
            missing.append(" execution");
         }

         if(uiOrientation == null) {
            missing.append(" uiOrientation");
         }

         if(missing.toString().isEmpty()) {
            int orientationValue = uiOrientation.intValue();
            Boolean applicationBackground = applicationData.c;
            finalBuilder.handler = new n4.f0_2(execution, attributeList, applicationBackground, orientationValue);
         } else {
            StringBuilder message = new StringBuilder("Missing required properties:");
            message.append(missing);
            throw new IllegalStateException(message.toString());
         }
      }

      p4.g_2 reportStore = (p4.g_2)this.store;
      n4.e0_2 finalEvent = finalBuilder.buildEvent();
      int maxEvents = ((s4.b_2)((AtomicReference)reportStore.f.h).get()).b.c;
      File sessionDir = new File(reportStore.b, sessionId);
      String json = o4.g_2.a.u(finalEvent);
      // The counter is atomic, so events written concurrently get distinct indexes.
      int eventIndex = reportStore.a.getAndIncrement();
      // The index is zero-padded to ten digits, e.g. 42 becomes "0000000042". Crash events get an
      // extra "_" suffix.
      String fileName = kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.j("event", String.format(Locale.US, "%010d", eventIndex), isCrash ? "_" : "");

      try {
         p4.g_2.h(new File(sessionDir, fileName), json);
      } catch (IOException ex) {
         Log.w("FirebaseCrashlytics", "Could not persist event for session ".concat(sessionId), ex);
      }

      // Keep only the newest events of this session.
      List eventFiles = p4.g_2.c(sessionDir, p4.c_2.a);
      Collections.sort(eventFiles, p4.d_2.a);
      int remaining = eventFiles.size();
      // Deletes from the front of the sorted list until at most maxEvents remain. For example, 10
      // files with a limit of 8 delete the first 2.
      for(File eventFile : (List<File>)eventFiles) {
         if(remaining <= maxEvents) {
            break;
         }

         p4.g_2.g(eventFile);
         --remaining;
      }
   }

   /**
    * transportContext, transportName, transformer and encoding must be non-null or
    * NullPointerException is thrown. The event's priority replaces the one in the stored context.
    */
   public final void sendToTransport(n2.a_2 event, n2.e_2 scheduleCallback) {
      q2.p_2 transportRuntime = (q2.p_2)this.owner;
      DropboxClient request = new DropboxClient();
      q2.i_2 transportContext = (q2.i_2)this.store;
      if(transportContext == null) {
         throw new NullPointerException("Null transportContext");
      }

      request.store = transportContext;
      request.handler = event;
      String transportName = (String)this.tag;
      if(transportName == null) {
         throw new NullPointerException("Null transportName");
      }

      request.tag = transportName;
      n2.d_2 transformer = (n2.d_2)this.callback;
      if(transformer == null) {
         throw new NullPointerException("Null transformer");
      }

      request.callback = transformer;
      n2.b_2 encoding = (n2.b_2)this.handler;
      if(encoding == null) {
         throw new NullPointerException("Null encoding");
      }

      request.owner = encoding;
      String missing = "";
      if((n2.b_2)request.owner == null) {
         StringBuilder builder = new StringBuilder();
         builder.append("");
         builder.append(" encoding");
         missing = builder.toString();
      }

      if(!missing.isEmpty()) {
         StringBuilder message = new StringBuilder("Missing required properties:");
         message.append(missing);
         throw new IllegalStateException(message.toString());
      }

      q2.i_2 requestContext = (q2.i_2)request.store;
      String requestName = (String)request.tag;
      n2.a_2 requestEvent = (n2.a_2)request.handler;
      n2.d_2 requestTransformer = (n2.d_2)request.callback;
      n2.b_2 requestEncoding = (n2.b_2)request.owner;
      q2.q_2 runtime = (q2.q_2)transportRuntime;
      n2.c_2 priority = requestEvent.b;
      e.e_2 contextBuilder = q2.i_2.a();
      contextBuilder.N(requestContext.a);
      contextBuilder.O(priority);
      contextBuilder.e = requestContext.b;
      q2.i_2 prioritizedContext = contextBuilder.p();
      androidx.appcompat.widget.x_2 transportEventBuilder = new androidx.appcompat.widget.x_2(2);
      transportEventBuilder.f = new HashMap();
      transportEventBuilder.d = ((y2.c_2)runtime.a).a();
      transportEventBuilder.e = ((y2.c_2)runtime.b).a();
      if(requestName == null) {
         throw new NullPointerException("Null transportName");
      }

      transportEventBuilder.a = requestName;
      // The payload bytes are whatever the transformer returns for the event's data.
      transportEventBuilder.h(new q2.l_2(requestEncoding, (byte[])requestTransformer.apply(requestEvent.a)));
      transportEventBuilder.b = null;
      q2.h_2 transportEvent = transportEventBuilder.d();
      u2.b_2 scheduler = (u2.b_2)runtime.c;
      u2.a_2 scheduleTask = new u2.a_2(scheduler, prioritizedContext, scheduleCallback, transportEvent);
      // Scheduling runs on the scheduler's executor. Completion is reported through
      // scheduleCallback, not through a return value.
      scheduler.b.execute(scheduleTask);
   }

   public final Task sendReports(Executor executor) {
      p4.g_2 reportStore = (p4.g_2)this.store;
      ArrayList reportFiles = reportStore.b();
      ArrayList reports = new ArrayList();
      reports.ensureCapacity(reportFiles.size());
      for(File file : (ArrayList<File>)reportStore.b()) {
         try {
            String json = p4.g_2.f(file);
            n4.v_2 parsedReport = o4.g_2.f(json);
            String fileName = file.getName();
            reports.add(new l4.a_2(parsedReport, fileName));
         } catch (IOException ex) {
            // An unreadable report file is deleted and left out of the batch.
            Log.w("FirebaseCrashlytics", "Could not load report file " + file + "; deleting", ex);
            file.delete();
         }
      }

      ArrayList tasks = new ArrayList();
      for(l4.a_2 report : (ArrayList<l4.a_2>)reports) {
         q4.b_2 sender = (q4.b_2)this.handler;
         j1_2 reportData = report.a;
         TaskCompletionSource source = new TaskCompletionSource();
         // Every report is sent at HIGHEST priority.
         n2.a_2 transportEvent = new n2.a_2(reportData, n2.c_2.HIGHEST);
         v2.e_2 completion = new v2.e_2(source, report, 14);
         sender.a.sendToTransport(transportEvent, completion);
         tasks.add(source.getTask().continueWith(executor, new g5.d_2(this, 27)));
      }

      // The returned task completes only after every send task does.
      return Tasks.whenAll(tasks);
   }

   public final t1.o_2 downloadRange() throws g2.y_2 {
      String path = (String)this.tag;
      String rev = (String)this.owner;
      g2.u_2 downloadArg = new g2.u_2(path, rev);
      b2.a_2 userClient = (b2.a_2)this.callback;
      List headers;
      // store is the start offset and handler the length. For example, start 100 and length 50
      // give end 149, since start + length − 1 = 149. Without a length the range stays open,
      // "bytes=100-". A null start sends no Range header.
      if((Long)this.store == null) {
         headers = Collections.emptyList();
      } else {
         ArrayList rangeHeaders = new ArrayList();
         headers = rangeHeaders;
         String range = String.format("bytes=%d-", Long.valueOf(((Long)this.store).longValue()));
         if((Long)this.handler != null) {
            long start = (Long)this.store;
            range = android.support.v4.media.StringHelpers.n(range, Long.toString(((Long)this.handler).longValue() + start - 1L));
         }

         rangeHeaders.add(new v1.a_2("Range", range));
      }

      try {
         if(false) {
            throw (t1.x_2)null;
         }

         a2.a_2 client = userClient.a;
         String host = client.b.b;
         return client.b(host, downloadArg, headers);
      } catch (t1.x_2 ex) {
         g2.x_2 error = (g2.x_2)ex.a;
         t1.a0_2 userMessage = ex.c;
         throw new g2.y_2(userMessage, error);
      }
   }
