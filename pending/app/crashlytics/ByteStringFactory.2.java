// Piece of app/crashlytics/ByteStringFactory.java: its other roles, and library code merged into the class, return to it when what they use compiles.

import android.text.InputFilter;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.concurrent.Executors;

import app.preconditions.Preconditions;

import app.bytes.ByteString;
import app.bytes.Base64Tables;


import org.json.JSONException;
import org.json.JSONObject;

import app.concurrent.ExecutorWrapper;

import app.lang.Intrinsics;

import app.libraryinfo.ComponentAdapter;
import app.hex.HexUtils;
import app.text.Charsets;
import app.transport.Transport;
import app.transport.TransportFactory;
import app.executors.ExecutorSupplier;
import app.viewmodel.DefaultViewModel;
import app.breadcrumbs.BreadcrumbSource;
import app.handlers.ObjectHandler;
import app.sink.ByteSink;

// class declaration: public class ByteStringFactory implements ViewModelProvider.Factory, Sizable, StorageClient, Continuation, BreadcrumbSource, ObjectHandler, ByteSink {

  
  public static ByteString fromBase64(String str) {
        // Rejects a null receiver before any decoding.
        Intrinsics.checkParameter(str, "$this$decodeBase64");

        byte[] decodeTable = Base64Tables.decodeTable;
        int length = str.length();
        // trailing padding and whitespace carry no data
        while (length > 0) {
            char last = str.charAt(length - 1);
            if (last != '=' && last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                break;
            }
            length--;
        }
        // Each base64 char carries 6 bits, so length * 6 / 8 is an upper bound on output bytes;
        // long math avoids int overflow for long inputs. Example: "TWFu" has length 4, giving 3
        // bytes.
        int capacity = (int) (((long) length) * 6 / 8);
        byte[] out = new byte[capacity];
        int outIndex = 0;
        int charCount = 0;
        int word = 0;
        // Both the standard (+ /) and the URL-safe (- _) alphabets decode; whitespace inside the
        // text is skipped, and any other char makes the whole call return null.
        for (int pos = 0; pos < length; pos++) {
            char ch = str.charAt(pos);
            int bits;
            // Maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51 (97 - 71 = 26) and '0'..'9' to 52..61 (48
            // + 4 = 52).
            if (65 <= ch && 90 >= ch) {
                bits = ch - 65;
            } else if (97 <= ch && 122 >= ch) {
                bits = ch - 71;
            } else if (48 <= ch && 57 >= ch) {
                bits = ch + 4;
            } else if (ch == '+' || ch == '-') {
                bits = 62;
            } else if (ch == '/' || ch == '_') {
                bits = 63;
            } else if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t') {
                continue;
            } else {
                return null;
            }
            // Older bits shift out past bit 31, but the low 24 bits always hold the last four
            // chars, so after every fourth char they split into three bytes.
            word = (word << 6) | bits;
            charCount++;
            if (charCount % 4 == 0) {
                out[outIndex++] = (byte) (word >> 16);
                out[outIndex++] = (byte) (word >> 8);
                out[outIndex++] = (byte) word;
            }
        }
        // One leftover char holds only 6 bits, too few for a byte, so the input is invalid; two
        // chars give 12 bits (one byte) and three give 18 bits (two bytes).
        int remainder = charCount % 4;
        if (remainder == 1) {
            return null;
        }
        if (remainder == 2) {
            // Moves the 12 leftover bits to bits 12..23 and keeps their top 8. Example: "TQ" gives
            // word = 19 << 6 | 16 = 1232, and 1232 >> 4 = 77, one byte.
            out[outIndex++] = (byte) ((word << 12) >> 16);
        } else if (remainder == 3) {
            // Pads 18 bits to 24 with zeros so the top two bytes are data and the low 6 bits are
            // dropped.
            int shifted = word << 6;
            out[outIndex++] = (byte) (shifted >> 16);
            out[outIndex++] = (byte) (shifted >> 8);
        }
        // Skipped whitespace makes the output shorter than the estimate, so the array is trimmed
        // to the bytes actually written.
        if (outIndex != capacity) {
            out = Arrays.copyOf(out, outIndex);
            Intrinsics.checkExpression(out, "java.util.Arrays.copyOf(this, newSize)");
        }
        return new ByteString(out);
    }
  
  public static ByteString fromHex(String str) {
    // Odd-length input throws; each pair of chars forms one byte, the first char's value shifted
    // into the high nibble and added to the second's.
    if (str.length() % 2 == 0) {
      byte[] bArr = new byte[str.length() / 2];
      int length = bArr.length;
      for (int i = 0; i < length; i++) {
        int i2 = i * 2;
        int hexValue = HexUtils.hexValue(str.charAt(i2)) << 4;
        bArr[i] = (byte) (HexUtils.hexValue(str.charAt(i2 + 1)) + hexValue);
      }
      return new ByteString(bArr);
    }
    throw new IllegalArgumentException(("Unexpected hex string: " + str).toString());
  }

  @Override
  public ViewModel create(Class cls) {
    // Ignores the requested class and always returns a new DefaultViewModel.
    return new DefaultViewModel();
  }
  
   public static ByteString encodeUtf8(String str) {
        Intrinsics.checkParameter(str, "$this$encodeUtf8");
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkExpression(bytes, "(this as java.lang.String).getBytes(charset)");
        ByteString byteString = new ByteString(bytes);
        // Keeps the source string next to its bytes in the ByteString's utf8 field.
        byteString.utf8 = str;
        return byteString;
    }
    
  @Override
  public void registerBreadcrumbHandler(ComponentAdapter componentAdapter) {
    // Level 3 is Log.DEBUG; no handler is registered, and the message appears only when debug
    // logging is enabled for the tag.
    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
      Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null);
    }
  }
  

  @Override
  public Object apply(Object obj) {
    // Identity function: returns its argument unchanged.
    return obj;
  }
  
  public static ByteString fromBytes(byte[] bArr) {
        ByteString byteString = ByteString.EMPTY;
        int length = bArr.length;
        Preconditions.checkBounds(bArr.length, 0, length);
        Intrinsics.checkRangeEnd(length, bArr.length);
        // Copies the whole array, so later writes to the caller's array do not reach the new
        // ByteString.
        byte[] copyOfRange = Arrays.copyOfRange(bArr, 0, length);
        Intrinsics.checkExpression(copyOfRange, "copyOfRange(this, fromIndex, toIndex)");
        return new ByteString(copyOfRange);
    } 
  
    
    @Override
  public Object get() {
		int mode = this.mode;
  // Mode picks what is supplied: 0 a wrapped single-thread executor, 1 a fixed name string, 2 and
  // 3 transport singletons, 4 ExecutorSupplier(1), and every other value, negatives included,
  // ExecutorSupplier(0).
  switch (mode) {
            case 0:
                return new ExecutorWrapper(Executors.newSingleThreadExecutor());
            case 1:
                return "com.google.android.datatransport.events";
            case 2:
                return Transport.INSTANCE;
            case 3:
                TransportFactory factory = TransportFactory.instance;
                // Fails loudly when the factory singleton has not been set, so it must be assigned
                // before mode 3 is used.
                if (factory == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return factory;
            case 4:
                return new ExecutorSupplier(1);
            default:
                return new ExecutorSupplier(0);
    }
 }
  
	@Override
	public Object then(Task task) {
		 // A failed task is only logged; the result is null for both success and failure.
		 if (!task.isSuccessful()) {
		    Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
		 }
    return null;
  }
