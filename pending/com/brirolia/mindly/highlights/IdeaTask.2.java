// Piece of com/brirolia/mindly/highlights/IdeaTask.java: its other role, a file upload to Dropbox (any action type
// above 5; owner a DropboxClient2, idea the revision or null, position the File), the default branch of run's switch;
// it returns when the Dropbox client compiles.
import com.brirolia.mindly.dropbox.DropboxClient2;
import com.brirolia.mindly.dropbox.DropboxRunnable;
import com.brirolia.mindly.dropbox.UploadResponse;
import app.util.BackgroundQueue;
import g2.f2_2;
import g2.g2_2;
import g2.h2_2;
import g2.i2_2;
import g2.n2_2;
import g2.p2_2;
import g2.q2_2;
import g2.t2_2;
import util.MindmapUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;

            default: {
                // 1: uploaded, 3: file conflict, 4: failed
                int result = 4;
                InputStream inputStream = null;
                z1.f_2 outputStream = null;
                String fileId = null;
                try {
                    m1.d_2 uploadBuilder = ((DropboxClient2) this.owner).getClient().g(this.mindmapId);
                    uploadBuilder.r(new Date());
                    uploadBuilder.q(new Boolean(false));
                    String revision = (String) this.idea;
                    // With a revision, the write mode is built from it; without one, a fixed
                    // default mode is used.
                    if (revision != null) {
                        t2_2 writeMode = t2_2.a(revision);
                        ((g2.a_2) uploadBuilder.e).b = writeMode;
                    } else {
                        ((g2.a_2) uploadBuilder.e).b = t2_2.c;
                    }
                    i2_2 uploader = uploadBuilder.p();
                    inputStream = new FileInputStream((File) this.position);
                    if (uploader.g) {
                        throw new IllegalStateException("This uploader is already closed.");
                    }
                    if (uploader.h) {
                        throw new IllegalStateException("This uploader is already finished and cannot be used to upload more data.");
                    }
                    outputStream = uploader.a.k();
                    MindmapUtils.copyStream(inputStream, outputStream);
                    // Closed before D() reads the response, then nulled so the finally block does
                    // not close it again.
                    outputStream.close();
                    outputStream = null;
                    fileId = ((g2.e0_2) uploader.D()).h;
                    result = 1;
                    DropboxClient2.onUploadSucceeded((DropboxClient2) this.owner);
                } catch (h2_2 uploadException) {
                    Logger.logException("DropboxClient", "--uploadFileToDropbox: Upload failed with dbxFiles.UploadException", uploadException);
                    g2_2 uploadError = uploadException.a;
                    if (uploadError != null && uploadError.a == f2_2.PATH && uploadError.a().a != null) {
                        p2_2 writeErrorTag = uploadException.a.a().a.a;
                        if (writeErrorTag == p2_2.CONFLICT) {
                            q2_2 writeError = uploadException.a.a().a;
                            if (writeError.a != p2_2.CONFLICT) {
                                throw new IllegalStateException("Invalid tag: required Tag.CONFLICT, but was Tag." + writeError.a.name());
                            }
                            if (n2_2.FILE.equals(writeError.c)) {
                                result = 3;
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Any other failure is reported to the owner and keeps result at 4.
                    DropboxClient2.onUploadFailed((DropboxClient2) this.owner, exception);
                    Logger.logException("DropboxClient", "--uploadFileToDropbox: Upload failed", exception);
                } finally {
                    // Close errors are swallowed so they cannot replace the result already set.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch (Exception ignored) {}
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        }
                        catch (Exception ignored) {}
                    }
                }
                // The response goes to the main thread along with this task, and fileId stays null
                // unless the upload completed.
                if (this.callback != null) {
                    UploadResponse uploadResponse = new UploadResponse(result, fileId);
                    BackgroundQueue.postToMain(new DropboxRunnable(3, this, uploadResponse));
                }
                return;
            }
