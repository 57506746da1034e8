/*
 * A plain holder filled field by field from the feed and read by the post lists. Several getters
 * return a field under a module-oriented name: getMemberName gives the author name, getImageUrl
 * the avatar, getModuleName the group and getModItemId the item id. Only postedTime is boxed, so
 * only the posting time can be absent, while every other number defaults to 0.
 */
package com.selbera.coaching.model;

/**
 * One post of a students' corner module (forum, articles, experts, news, files). The author's
 * name is the member name, the group is the module, the avatar is the image.
 */
public class Exercise {

    private String title;
    private String authorName;
    private String authorId;
    private int level;
    /**
     * Null until the feed gives a posted time.
     */
    private Long postedTime;
    /**
     * Primitive, so an unset value reads as 0, unlike postedTime.
     */
    private long updatedTime;
    private String authorTitle;
    private String avatarUrl;
    private String groupName;
    private int commentCount;
    private String excerpt;
    private int scoreRating;
    private String previewUrl;
    /**
     * 0 means the url is relative to the portal.
     */
    private int linkType;
    private String url;
    private boolean noLink;
    private long attempts;
    private long itemId;
    /**
     * 1 when the post takes comments.
     */
    private int commentAllowed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getMemberName() {
        return authorName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The long argument is autoboxed into the Long field.
     */
    public void setPostedTime(long postedTime) {
        this.postedTime = postedTime;
    }

    /**
     * Returns the boxed value. Unboxing it into a long throws a NullPointerException while it is
     * still null, so callers check for null first.
     */
    public Long getPublishTime() {
        return postedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setAuthorTitle(String authorTitle) {
        this.authorTitle = authorTitle;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns the avatar URL under another name.
     */
    public String getImageUrl() {
        return avatarUrl;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the group name, which names the module.
     */
    public String getModuleName() {
        return groupName;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setScoreRating(int scoreRating) {
        this.scoreRating = scoreRating;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNoLink(boolean noLink) {
        this.noLink = noLink;
    }

    public void setAttempts(long attempts) {
        this.attempts = attempts;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * Returns the same itemId as getItemId.
     */
    public long getModItemId() {
        return itemId;
    }

    /**
     * Compared against 1 to decide whether the post takes comments; 0, the default, is any post
     * whose feed gave no value.
     */
    public int getCommentAllowed() {
        return commentAllowed;
    }

    public void setCommentAllowed(int commentAllowed) {
        this.commentAllowed = commentAllowed;
    }
}
