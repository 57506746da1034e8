package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subject material (an offering, id = oc_sub_join_id) as the material lists give it. Several
 * values are read under other names than the feed sets them: pd, call, q and pb are the pendrive,
 * click-to-call, query and physical book flags, bk the ebook (pdf) count, cn the course name, ci
 * the course id, t the duration in minutes, free whether it is free, allowed whether it opens on
 * the app.
 */
public class SubjectMaterial2 implements Parcelable {

    private int id;
    private String subjectName;
    private int showPlan;
    private String specs;
    private boolean freeTabVisible;
    private String categoryName;
    private long accessTime;
    private String teacherName;
    private int authorId;
    private float courseTime;
    private int ebook;
    private String specification;
    private int studentReview;
    private int contactReview;
    private int paidDemo;
    private int callAttention;
    private int paidQuestion;
    private int paidQuiz;
    private String tagString;
    private String limited;
    /**
     * Also the title a material built from a download carries.
     */
    private String duration;
    private int chapterSize;
    private String singleSubId;
    private String categoryId;
    /**
     * True unless the feed says the material is not allowed on the app.
     */
    private boolean allowed = true;
    private String subjectId;
    private String price;
    private String language;
    private String terms;
    private String url;
    private String stream;

    public SubjectMaterial2() {
    }

    protected SubjectMaterial2(Parcel in) {
        id = in.readInt();
        subjectName = in.readString();
        showPlan = in.readInt();
        specs = in.readString();
        freeTabVisible = in.readByte() != 0;
        categoryName = in.readString();
        accessTime = in.readLong();
        teacherName = in.readString();
        authorId = in.readInt();
        courseTime = in.readFloat();
        ebook = in.readInt();
        specification = in.readString();
        studentReview = in.readInt();
        contactReview = in.readInt();
        paidDemo = in.readInt();
        callAttention = in.readInt();
        paidQuestion = in.readInt();
        paidQuiz = in.readInt();
        tagString = in.readString();
        limited = in.readString();
        duration = in.readString();
        chapterSize = in.readInt();
        singleSubId = in.readString();
        categoryId = in.readString();
        allowed = in.readByte() != 0;
        subjectId = in.readString();
        price = in.readString();
        language = in.readString();
        terms = in.readString();
        url = in.readString();
        stream = in.readString();
    }

    public static final Creator<SubjectMaterial2> CREATOR = new Creator<SubjectMaterial2>() {
        @Override
        public SubjectMaterial2 createFromParcel(Parcel in) {
            return new SubjectMaterial2(in);
        }

        @Override
        public SubjectMaterial2[] newArray(int size) {
            return new SubjectMaterial2[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getName() {
        return subjectName;
    }

    public void setShowPlan(int showPlan) {
        this.showPlan = showPlan;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setFreeTabVisible(boolean freeTabVisible) {
        this.freeTabVisible = freeTabVisible;
    }

    public boolean isFree() {
        return freeTabVisible;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCourseName() {
        return categoryName;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getFacultyName() {
        return teacherName;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public int getFacultyId() {
        return authorId;
    }

    public void setCourseTime(float courseTime) {
        this.courseTime = courseTime;
    }

    public float getDuration() {
        return courseTime;
    }

    public float getDurationMinutes() {
        return courseTime;
    }

    public void setEbook(int ebook) {
        this.ebook = ebook;
    }

    public int getEbookCount() {
        return ebook;
    }

    public int getPdfCount() {
        return ebook;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setStudentReview(int studentReview) {
        this.studentReview = studentReview;
    }

    public void setContactReview(int contactReview) {
        this.contactReview = contactReview;
    }

    public void setPaidDemo(int paidDemo) {
        this.paidDemo = paidDemo;
    }

    public int getPendrive() {
        return paidDemo;
    }

    public int getPendriveFlag() {
        return paidDemo;
    }

    public void setCallAttention(int callAttention) {
        this.callAttention = callAttention;
    }

    public int getClickToCall() {
        return callAttention;
    }

    public int getClickToCallFlag() {
        return callAttention;
    }

    public void setPaidQuestion(int paidQuestion) {
        this.paidQuestion = paidQuestion;
    }

    public int getQuery() {
        return paidQuestion;
    }

    public int getQueryFlag() {
        return paidQuestion;
    }

    public void setPaidQuiz(int paidQuiz) {
        this.paidQuiz = paidQuiz;
    }

    public int getPhysicalBook() {
        return paidQuiz;
    }

    public int getPhysicalBookFlag() {
        return paidQuiz;
    }

    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

    public void setLimited(String limited) {
        this.limited = limited;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return duration;
    }

    public void setChapterSize(int chapterSize) {
        this.chapterSize = chapterSize;
    }

    public void setSingleSubId(String singleSubId) {
        this.singleSubId = singleSubId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCourseId() {
        return categoryId;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAvailableOnApp() {
        return allowed;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getPrice() {
        return price;
    }

    public String getLanguage() {
        return language;
    }

    public String getTerms() {
        return terms;
    }

    public String getUrl() {
        return url;
    }

    public String getStream() {
        return stream;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(subjectName);
        dest.writeInt(showPlan);
        dest.writeString(specs);
        dest.writeByte((byte) (freeTabVisible ? 1 : 0));
        dest.writeString(categoryName);
        dest.writeLong(accessTime);
        dest.writeString(teacherName);
        dest.writeInt(authorId);
        dest.writeFloat(courseTime);
        dest.writeInt(ebook);
        dest.writeString(specification);
        dest.writeInt(studentReview);
        dest.writeInt(contactReview);
        dest.writeInt(paidDemo);
        dest.writeInt(callAttention);
        dest.writeInt(paidQuestion);
        dest.writeInt(paidQuiz);
        dest.writeString(tagString);
        dest.writeString(limited);
        dest.writeString(duration);
        dest.writeInt(chapterSize);
        dest.writeString(singleSubId);
        dest.writeString(categoryId);
        dest.writeByte((byte) (allowed ? 1 : 0));
        dest.writeString(subjectId);
        dest.writeString(price);
        dest.writeString(language);
        dest.writeString(terms);
        dest.writeString(url);
        dest.writeString(stream);
    }
}
