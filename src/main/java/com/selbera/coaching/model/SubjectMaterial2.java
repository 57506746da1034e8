/*
 * Holds one subject material's fields and carries them between Android components as a Parcelable.
 * writeToParcel writes every field in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Some getters are aliases that return the
 * same field under a second name, and some setters store into a field whose name differs from
 * their own. A default-constructed object has every field at its Java default except allowed,
 * which starts true.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subject material (an offering, id = oc_sub_join_id) as the material lists give it. Several
 * setters carry other names than the values they set: pd, call, q and pb are the pendrive,
 * click-to-call, query and physical book flags, bk the ebook (pdf) count, cn the course name, ci
 * the course id, t the duration in minutes, free whether it is free, allowed whether it opens on
 * the app.
 */
public class SubjectMaterial2 implements Parcelable {

    private int id;
    private String subjectName;
    private int showPlan;
    private String specs;
    private boolean free;
    private String courseName;
    private long accessTime;
    private String teacherName;
    private int authorId;
    private float durationMinutes;
    private int ebook;
    private String specification;
    private int studentReview;
    private int contactReview;
    private int pendrive;
    private int clickToCall;
    private int query;
    private int physicalBook;
    private String tagString;
    private String limited;
    /**
     * The feed's u value, or the subject name for a material built from a download.
     */
    private String title;
    private int chapterSize;
    private String singleSubId;
    private String courseId;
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

    /**
     * Rebuilds an object from a Parcel written by writeToParcel. A Parcel has no field names, so
     * each read must match the type and position of the matching write, and a single shifted read
     * misaligns every later field. Adding a field means adding a read here and a write there at
     * the same position.
     */
    protected SubjectMaterial2(Parcel in) {
        id = in.readInt();
        subjectName = in.readString();
        showPlan = in.readInt();
        specs = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads as true, which matches the 1 or
        // 0 that writeToParcel writes.
        free = in.readByte() != 0;
        courseName = in.readString();
        // accessTime is a long and durationMinutes a float, so they need readLong and readFloat;
        // reading either as an int would shift every value after it.
        accessTime = in.readLong();
        teacherName = in.readString();
        authorId = in.readInt();
        durationMinutes = in.readFloat();
        ebook = in.readInt();
        specification = in.readString();
        studentReview = in.readInt();
        contactReview = in.readInt();
        pendrive = in.readInt();
        clickToCall = in.readInt();
        query = in.readInt();
        physicalBook = in.readInt();
        tagString = in.readString();
        limited = in.readString();
        title = in.readString();
        chapterSize = in.readInt();
        singleSubId = in.readString();
        courseId = in.readString();
        // allowed is overwritten from the parcel, so its default of true applies only to objects
        // made with the no-argument constructor.
        allowed = in.readByte() != 0;
        subjectId = in.readString();
        price = in.readString();
        language = in.readString();
        terms = in.readString();
        url = in.readString();
        stream = in.readString();
    }

    /**
     * CREATOR is the static field that the Android Parcelable contract looks up by name to
     * unparcel this type, for example when getParcelableExtra reads an Intent extra back.
     */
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

    /**
     * getName and getSubjectName both return subjectName; the details screen uses getName for its
     * title.
     */
    public String getName() {
        return subjectName;
    }

    public void setShowPlan(int showPlan) {
        this.showPlan = showPlan;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    /**
     * setFreeTabVisible stores the free flag that isFree returns.
     */
    public void setFreeTabVisible(boolean free) {
        this.free = free;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * setCategoryName fills courseName, which getCourseName returns.
     */
    public void setCategoryName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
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

    /**
     * getFacultyName returns the same teacherName as getTeacherName.
     */
    public String getFacultyName() {
        return teacherName;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    /**
     * getFacultyId returns the same authorId as getAuthorId.
     */
    public int getFacultyId() {
        return authorId;
    }

    /**
     * setCourseTime fills durationMinutes, and getDuration and getDurationMinutes both return it
     * unchanged.
     */
    public void setCourseTime(float durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public float getDuration() {
        return durationMinutes;
    }

    public float getDurationMinutes() {
        return durationMinutes;
    }

    public void setEbook(int ebook) {
        this.ebook = ebook;
    }

    /**
     * getEbookCount and getPdfCount both return the value stored by setEbook.
     */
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

    /**
     * setPaidDemo fills pendrive, which getPendrive and getPendriveFlag read. The three flag
     * setters below follow the same pattern for clickToCall, query and physicalBook.
     */
    public void setPaidDemo(int pendrive) {
        this.pendrive = pendrive;
    }

    public int getPendrive() {
        return pendrive;
    }

    public int getPendriveFlag() {
        return pendrive;
    }

    public void setCallAttention(int clickToCall) {
        this.clickToCall = clickToCall;
    }

    public int getClickToCall() {
        return clickToCall;
    }

    public int getClickToCallFlag() {
        return clickToCall;
    }

    public void setPaidQuestion(int query) {
        this.query = query;
    }

    public int getQuery() {
        return query;
    }

    public int getQueryFlag() {
        return query;
    }

    public void setPaidQuiz(int physicalBook) {
        this.physicalBook = physicalBook;
    }

    public int getPhysicalBook() {
        return physicalBook;
    }

    public int getPhysicalBookFlag() {
        return physicalBook;
    }

    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

    public void setLimited(String limited) {
        this.limited = limited;
    }

    /**
     * setDuration stores its argument as title, so getTitle returns what was passed here and
     * durationMinutes is left untouched.
     */
    public void setDuration(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setChapterSize(int chapterSize) {
        this.chapterSize = chapterSize;
    }

    public void setSingleSubId(String singleSubId) {
        this.singleSubId = singleSubId;
    }

    /**
     * setCategoryId fills courseId, which getCourseId returns.
     */
    public void setCategoryId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    /**
     * isAvailableOnApp reads allowed, which is true unless set otherwise or read as false from a
     * parcel.
     */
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
        // Returns zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in exactly the order the Parcel constructor reads. Booleans become a 1 or 0 byte,
        // and Parcel's string methods write a null String as null and read it back as null.
        dest.writeInt(id);
        dest.writeString(subjectName);
        dest.writeInt(showPlan);
        dest.writeString(specs);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeString(courseName);
        dest.writeLong(accessTime);
        dest.writeString(teacherName);
        dest.writeInt(authorId);
        dest.writeFloat(durationMinutes);
        dest.writeInt(ebook);
        dest.writeString(specification);
        dest.writeInt(studentReview);
        dest.writeInt(contactReview);
        dest.writeInt(pendrive);
        dest.writeInt(clickToCall);
        dest.writeInt(query);
        dest.writeInt(physicalBook);
        dest.writeString(tagString);
        dest.writeString(limited);
        dest.writeString(title);
        dest.writeInt(chapterSize);
        dest.writeString(singleSubId);
        dest.writeString(courseId);
        dest.writeByte((byte) (allowed ? 1 : 0));
        dest.writeString(subjectId);
        dest.writeString(price);
        dest.writeString(language);
        dest.writeString(terms);
        dest.writeString(url);
        dest.writeString(stream);
    }
}
