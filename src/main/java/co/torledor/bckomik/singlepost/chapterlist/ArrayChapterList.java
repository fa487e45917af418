package co.torledor.bckomik.singlepost.chapterlist;

/**
 * One chapter row: the manga it belongs to, the chapter's name and url, and the ad limit that the
 * chapter screen gets.
 */
public class ArrayChapterList {

    private int position;
    private String title;
    private String type;
    private String chapter;
    private String url;
    private String img;
    private String download;
    private int limit;
    private int typeAds;

    public ArrayChapterList(int position, String title, String type, String chapter, String url, String img,
                            String download, int limit, int typeAds) {
        this.position = position;
        this.title = title;
        this.type = type;
        this.chapter = chapter;
        this.url = url;
        this.img = img;
        this.download = download;
        this.limit = limit;
        this.typeAds = typeAds;
    }

    public String getTitle() {
        return title;
    }

    public String getChapter() {
        return chapter;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public int getLimit() {
        return limit;
    }
}
