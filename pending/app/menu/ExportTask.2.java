// Piece of app/menu/ExportTask.java: these switch branches of run() return to it when what they use
// compiles (0 and 1 are AppCompat and fragment library internals; 5 and default export a shared PDF,
// text or HTML file).
            case 0:
                PopupHolder popupHolder = (PopupHolder) this.input;
                if (popupHolder != null) {
                    AppController appController = (AppController) state;
                    ((Dimens) appController.state).shouldCloseImmediately = true;
                    popupHolder.menu.close(false);
                    ((Dimens) appController.state).shouldCloseImmediately = false;
                }
                MenuItem menuItem = (MenuItem) this.payload;
                // Disabled items and items without a submenu are skipped.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuBuilder) label).performItemAction(menuItem, null, 4);
                    break;
                }
                break;
            case 1:
                p1_2 transitionHelper = (p1_2) this.input;
                View view = (View) this.payload;
                Rect rect = (Rect) label;
                transitionHelper.getClass();
                p1_2.g(view, rect);
                break;
            case 5: {
                try {
                    FormatOptionView formatOptionView = (FormatOptionView) state;
                    boolean includeNotes;
                    switch (formatOptionView.mode) {
                        case 3:
                            includeNotes = formatOptionView.isOptionEnabled("");
                            break;
                        default:
                            includeNotes = formatOptionView.isOptionEnabled("notes");
                            break;
                    }
                    Logger.logDebug("PDFShareItem", "--createFileGenerator: Now executing file generation");
                    File pdfFile = BaseFormatView.createShareFile((Idea) this.input, ".pdf");
                    PdfCreator.writeIdeaPdf((Idea) this.input, (Date) this.payload, includeNotes, pdfFile);
                    exportedFile = pdfFile;
                } catch (Exception e4) {
                    Logger.logException("PDFShareItem", "Export failed", e4);
                }
                // On failure exportedFile stays null, and null is what the main-thread handler
                // receives.
                BackgroundQueue.postToMain(new j_2(15, this, exportedFile));
                break;
            }
            default: {
                try {
                    FormatOptionView formatOptionView = (FormatOptionView) state;
                    boolean includeNotes;
                    switch (formatOptionView.mode) {
                        case 3:
                            includeNotes = formatOptionView.isOptionEnabled("");
                            break;
                        default:
                            includeNotes = formatOptionView.isOptionEnabled("notes");
                            break;
                    }
                    // The html option picks both the file extension and the writer, .html or .txt.
                    boolean asHtml = ((FormatOptionView) state).isOptionEnabled("html");
                    Logger.logDebug("TextShareItem", "--createFileGenerator: Now executing file generation");
                    Idea idea = (Idea) this.input;
                    if (asHtml) {
                        shareFile = BaseFormatView.createShareFile(idea, ".html");
                    } else {
                        shareFile = BaseFormatView.createShareFile(idea, ".txt");
                    }
                    if (asHtml) {
                        Idea idea2 = (Idea) this.input;
                        Logger.logDebug("HTMLCreator", ">>createHTMLFromIdea");
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("<!doctype html><html><head><meta charset=utf-8><title>Mindly document</title></head><body>");
                        MindmapUtils.appendHtml(idea2, includeNotes, stringBuffer);
                        stringBuffer.append("</body>");
                        stringBuffer.append("</html>");
                        MindmapUtils.writeStringToFile(shareFile, stringBuffer.toString());
                        Logger.logDebug("HTMLCreator", "<<createHTMLFromIdea");
                    } else {
                        Idea idea3 = (Idea) this.input;
                        Logger.logDebug("PlainTextCreator", ">>createTextOutlineFromIdea");
                        MindmapUtils.writeStringToFile(shareFile, MindmapUtils.toPlainText(idea3, includeNotes));
                        Logger.logDebug("PlainTextCreator", "<<createTextOutlineFromIdea");
                    }
                    exportedFile = shareFile;
                } catch (Exception e5) {
                    Logger.logException("TextShareItem", "Export failed", e5);
                }
                // As with the PDF, a failed export posts null instead of a file.
                BackgroundQueue.postToMain(new j_2(16, this, exportedFile));
                break;
            }

// imports these branches use:
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.widget.j_2;
import androidx.fragment.app.p1_2;
import app.color.Idea;
import app.export.BaseFormatView;
import app.export.FormatOptionView;
import app.export.PdfCreator;
import app.util.AppController;
import java.util.Date;
import util.MindmapUtils;
