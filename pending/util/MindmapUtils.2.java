// Piece of util/MindmapUtils.java: members that return to the class when what they use compiles.
import com.brirolia.mindly.library.generated.GClipper;
import com.brirolia.mindly.library.generated.GPoint;
import com.brirolia.mindly.library.generated.GViewNode;
import com.brirolia.mindly.library.other.GClipCompatible;
import com.brirolia.mindly.library.other.GComponentHolder;
import androidx.emoji2.text.c_2;
import androidx.emoji2.text.d_2;
import androidx.emoji2.text.u_2;
import androidx.emoji2.text.v_2;
import androidx.emoji2.text.w_2;
import animation.AnimatorFactory;
import app.view.ComponentCompanion;
import component.DefaultCompanion;
import app.view.Rect2;
import app.view.Size;
import component.ViewContext;
import app.view.ViewStore;
import fonts.EmojiFontRequest;
import function.Transform;
import scene.AnimationHost;
import validation.Checks;
	public static AnimatorFactory createForwardAnimator(AnimationHost host) {
		return new AnimatorFactory(host, 1);
	}
	public static <T, R> ArrayList<R> mapList(List<T> list, Transform<T, R> transform) {
		ArrayList<R> result;
		if (list == null) {
			result = new ArrayList<>(0);
		} else {
			result = new ArrayList<>(list.size());
			for (T item : list) {
				// Null results are kept, and a null list gives an empty list.
				result.add(transform.apply(item));
			}
		}
		return result;
	}
	public static final void layoutClippedChild(CompositeView compositeView, View view, GComponentHolder gComponentHolder) {
		GClipper clip;
		if (view instanceof GClipCompatible) {
			GClipCompatible gClipCompatible = (GClipCompatible) view;
			clip = gClipCompatible.getClipper();
		} else {
			clip = null;
		}
		// The clipper's bounds take precedence. The node's geometry is used only when they are
		// absent, and the node must be non-null then.
		Rect2 clipBounds = clip != null ? clip.bounds : null;
		if (clipBounds == null) {
			GViewNode gViewNode = gComponentHolder.node;
			Intrinsics.checkNotNull(gViewNode);
			clipBounds = gViewNode.geometry.bounds();
		}
		Size clipDimensions = clipBounds.size();
		Point layoutSize = new Point(
			AppGlobals.toPixels(clipDimensions.width), AppGlobals.toPixels(clipDimensions.height));
		compositeView.measureChild(view, layoutSize.x, layoutSize.y);
		compositeView.setChildCenter(view, toPoint(clipBounds.center()));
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
	public static final ViewContext withLabel(ComponentCompanion companion, ViewContext wrapped, String label) {
		ViewStore local = getBlock(DefaultCompanion.INSTANCE, wrapped);
		String storeLabel = local.label;
		// The store's label is compared with itself, so the existing store is always kept
		if (!Intrinsics.areEqual(storeLabel, storeLabel)) {
			local = null;
		}
		if (local == null) {
			local = new ViewStore(storeLabel);
		}
		ViewContext newContext = new ViewContext(wrapped.path, local, label);
		return newContext;
	}
	/**
	 * Returns null when no provider from a system app answers the intent or when the font request
	 * cannot be built.
	 */
	public static v_2 loadEmojiCompat(Context context) {
		a0_2 lookup = new a0_2(0, 0, 0);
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
	public static <X> ArrayList<X> filterList(Collection<X> collection, Transform<X,Boolean> function) {
		ArrayList<X> outList;
		if (collection == null) {
			outList = new ArrayList<>(0);
		} else {
			outList = new ArrayList<>(collection.size());
			Iterator<X> iter = collection.iterator();

			while (iter.hasNext()) {
				X element = iter.next();
				// A null Boolean from function throws when unboxed.
				if (function.apply(element)) {
					outList.add(element);
				}
			}

		}
		return outList;
	}
