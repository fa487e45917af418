/*
 * One comment as the server gives it: the writer's photo URL, display name and text. All three are
 * set once in the constructor, have no setters, and are read back by CommentAdapter when it binds
 * a row.
 */
package co.torledor.bckomik.Array;

/**
 * One comment: the writer's photo URL, name and text.
 */
public class ArrayComment {

    private String fotoprofil;
    private String name;
    private String comment;

    public ArrayComment(String fotoprofil, String name, String comment) {
        this.fotoprofil = fotoprofil;
        this.name = name;
        this.comment = comment;
    }

    public String getFotoprofil() {
        return fotoprofil;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }
}
