/*
 * Derives a file name from content: the SHA-1 digest of the bytes, written as 40 upper-case hex
 * digits, plus a ".png" extension.
 */
package app.color;

import java.security.MessageDigest;

public final class ContentHash {
	public final String fileName;
	
	public ContentHash(final String encodedHash, final String fileExtension) {
		fileName = encodedHash + "." + fileExtension;
	}
	
	public static ContentHash ofSha1(final byte[] contents) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(contents, 0, contents.length);
			final byte[] bytes = digest.digest();
			
			//Encode the digest as upper-case hex
			char[] hexChars = new char[bytes.length * 2];
			for ( int j = 0; j < bytes.length; j++ ) {
				// Masking turns the signed byte into 0..255. Byte -1 becomes 255, which encodes as
				// "FF": high nibble first, then low.
				int v = bytes[j] & 0xFF;
				hexChars[j * 2] = hexArray[v >>> 4];
				hexChars[j * 2 + 1] = hexArray[v & 0x0F];
			}
			String encodedHash = new String(hexChars);
			
			return new ContentHash(encodedHash, "png");
		
		} catch (Exception e) {
			// Any failure, including null contents, surfaces as this unchecked exception with a
			// fixed message.
			throw new RuntimeException("Could not create SHA-1 digest");
		}
	}
	
	@Override
	public final String toString() {
		return fileName;
	}
	

    public final static char[] hexArray = "0123456789ABCDEF".toCharArray();

}
