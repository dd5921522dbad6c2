// Piece of util/MindmapUtils.java: library code that the shrinker merged into the class (emoji2's font metadata reader
// and default config: readFontMetadata, loadEmojiCompat) and two animator factories (AnimatorFactory is not in the tree),
// which nothing calls; they return when what they use compiles.
import androidx.emoji2.text.c_2;
import androidx.emoji2.text.d_2;
import androidx.emoji2.text.u_2;
import androidx.emoji2.text.v_2;
import androidx.emoji2.text.w_2;
import animation.AnimatorFactory;
import fonts.EmojiFontRequest;
import scene.AnimationHost;
import validation.Checks;
	public static AnimatorFactory createForwardAnimator(AnimationHost host) {
		return new AnimatorFactory(host, 1);
	}
	public static AnimatorFactory createBackwardAnimator(AnimationHost host) {
		return new AnimatorFactory(host, 2);
	}
	/**
	 * Walks the font's table directory to the metadata table, then to the emoji data map within
	 * it, and returns a FieldInt pointing at that map's root. Any step that finds nothing throws
	 * IOException with the same message.
	 */
	public static FieldInt readFontMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
		ByteBuffer bb = mappedByteBuffer.duplicate();
		w_2 bbr = new w_2(bb);
		bbr.a(4); // fixed tag
		// The table count is read as an unsigned 16-bit value. Counts above 100 are rejected
		// before the table loop runs.
		int tableCount = bb.getShort() & 0xFFFF;
		if (tableCount > 100) {
			throw new IOException("Cannot read metadata.");
		}
		bbr.a(6); // others
		long metadataOffset = -1;
		for (int i = 0; i < tableCount; i++) {
			int tag = bb.getInt();
			bbr.a(4); // skip: checksum
			// Offsets are unsigned 32-bit values. The mask keeps offsets of 2^31 and above
			// positive in the long.
			long tableOffset = bbr.a.getInt() & 0xFFFFFFFFL;
			bbr.a(4); // size
			// 'meta' table
			if (tag == 1835365473) {
				metadataOffset = tableOffset;
				break;
			}
		}
		if (metadataOffset == -1) {
			throw new IOException("Cannot read metadata.");
		}
		// The argument is the distance from the current position to the table's offset, so a table
		// that lies before the current position gives a negative value.
		bbr.a((int) (metadataOffset - bb.position()));
		bbr.a(12);
		long mapCount = bbr.a.getInt() & 0xFFFFFFFFL;
		for (int i = 0; i < mapCount; i++) {
			int tag = bb.getInt();
			long dataOffset = bbr.a.getInt() & 0xFFFFFFFFL;
			bbr.a.getInt(); // skip: data length
			// 'Emji' or 'emji' data map
			if (tag == 1164798569 || tag == 1701669481) {
				// Data map offsets count from the start of the metadata table, not from the start
				// of the file.
				bb.position((int) (dataOffset + metadataOffset));
				FieldInt fi = new FieldInt();
				// This changes the byte order of bb itself, and bb is the buffer handed out as
				// fi.buffer, so readers of fi.buffer get little-endian reads.
				bb.order(ByteOrder.LITTLE_ENDIAN);
				int memberOffset = bb.getInt(bb.position());
				fi.buffer = bb;
				fi.position = memberOffset + bb.position();
				fi.vtableStart = fi.position - bb.getInt(fi.position);
				fi.vtableSize = bb.getShort(fi.vtableStart);
				return fi;
			}
		}
		throw new IOException("Cannot read metadata.");
	}
	/**
	 * Returns null when no provider from a system app answers the intent or when the font request
	 * cannot be built.
	 */
	public static v_2 loadEmojiCompat(Context context) {
		DelegateHolder lookup = new DelegateHolder(0, 0, 0);
		lookup.c = Build.VERSION.SDK_INT >= 28 ? new d_2(2) : new c_2(2);
		PackageManager packageManager = context.getPackageManager();
		Checks.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
		Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
		Iterable resolveInfos = ((SettingsViewHelper) lookup.c).queryActivities(
				packageManager, intent);
		ProviderInfo providerInfo = null;
		for(Object resolveInfo : resolveInfos) {
			ProviderInfo candidate = ((SettingsViewHelper) lookup.c).getProviderInfo(
					((ResolveInfo) resolveInfo));
			// Only providers from system apps are accepted
			if(candidate == null || candidate.applicationInfo == null || (candidate.applicationInfo.flags & 1) != 1) {
				continue;
			}
			providerInfo = candidate;
			break;
		}

		EmojiFontRequest fontRequest = null;
		if(providerInfo != null) {
			try {
				fontRequest = lookup.z(providerInfo, packageManager);
			}
			catch(PackageManager.NameNotFoundException e) {
				Log.wtf("emoji2.text.DefaultEmojiConfig", e);
			}
		}

		return fontRequest != null ? new v_2(new u_2(context, fontRequest)) : null;
	}

