package co.torledor.bckomik.singlepost;

/**
 * One manga as SinglePost read it from its JSON.
 */
public class ArraySinglePost {

    private String title;
    private String img;
    private String url;
    private String type;

    public ArraySinglePost(String title, String img, String url, String type) {
        this.title = title;
        this.img = img;
        this.url = url;
        this.type = type;
    }
}
