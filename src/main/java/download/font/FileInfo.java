package download.font;

/**
 * A photo or page size. type 1 gives width and height in pixels at 300 dpi, type 2 in millimetres
 * (PrintIDPhotoActivity multiplies those by 12).
 */
public class FileInfo {
    public String title;
    public String description;
    private final int width;
    private final int height;
    private final int type;

    public FileInfo(String title, String description, int width, int height, int type) {
        this.title = title;
        this.description = description;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    /**
     * The JSON PrintIDPhotoActivity parses, e.g. {"width":210,"height":297,"type":2}.
     */
    @Override
    public String toString() {
        return "{\"width\":" + width + ",\"height\":" + height + ",\"type\":" + type + "}";
    }
}
