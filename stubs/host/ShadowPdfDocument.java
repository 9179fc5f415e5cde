// Stand-in for the host part of android.graphics.pdf.PdfDocument, which Robolectric lacks (its writeTo fails): a
// Robolectric shadow that gives each page a white bitmap to draw on and writes the finished pages as a real PDF with
// iText 5 (com.itextpdf:itextpdf), one page per page at its size in points, the page bitmap as a JPEG image.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> pages = new ArrayList<>();
    private Bitmap currentPage;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) throws ReflectiveOperationException {
        currentPage = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        currentPage.eraseColor(Color.WHITE);
        Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        page.setAccessible(true);
        return page.newInstance(new Canvas(currentPage), pageInfo);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(currentPage);
        currentPage = null;
    }

    /** Leaves the stream open, as PdfDocument does. */
    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, out).setCloseStream(false);
            for (Bitmap bitmap : pages) {
                document.setPageSize(new Rectangle(bitmap.getWidth(), bitmap.getHeight()));
                document.setMargins(0, 0, 0, 0);
                if (document.isOpen()) {
                    document.newPage();
                } else {
                    document.open();
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
                Image image = Image.getInstance(jpeg.toByteArray());
                image.setAbsolutePosition(0, 0);
                image.scaleAbsolute(bitmap.getWidth(), bitmap.getHeight());
                document.add(image);
            }
        } catch (DocumentException e) {
            throw new IOException(e);
        } finally {
            document.close();
        }
    }

    @Implementation
    protected void close() {
        pages.clear();
    }
}
