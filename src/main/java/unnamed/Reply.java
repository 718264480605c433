/*
 * A mutable reply item with text content and display attributes, set through setters or the public
 * flag fields. Equality and hashing consider only content, desc and editable. Replies that differ
 * only in priority, phone, underline, pos or multi are therefore equal and collide in hash-based
 * collections.
 */
package unnamed;

public class Reply {
    private Integer priority;
    private String content;
    /**
     * Defaults hold until a setter runs: desc and underline are empty, phone is "0" and pos is -1,
     * while priority and content start null.
     */
    private String desc = "";
    private String phone = "0";
    private String underline = "";
    private Integer pos = -1;

    public boolean editable;

    public boolean multi = false;

    public String getContent() {
        return content;
    }

    public String getUnderline() {
        return underline;
    }

    public boolean isEditable() {
        return editable;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass never equals a Reply.
        if (o == null || Reply.class != o.getClass()) return false;

        Reply reply = (Reply) o;

        if (editable != reply.editable) return false;
        if (content != null ? !content.equals(reply.content) : reply.content != null)
            return false;
        return !(desc != null ? !desc.equals(reply.desc) : reply.desc != null);

    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal replies share a hash. For example, null
        // content, empty desc and editable true give 0, then 31*0+0 = 0, then 31*0+1 = 1.
        int result = content != null ? content.hashCode() : 0;
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (editable ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Reply{" +
                "content='" + content + '\'' +
                ", priority=" + priority +
                ", desc='" + desc + '\'' +
                ", phone='" + phone + '\'' +
                ", underline='" + underline + '\'' +
                ", pos=" + pos +
                ", editable=" + editable +
                ", isMulti=" + multi +
                '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUnderline(String underline) {
        this.underline = underline;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
