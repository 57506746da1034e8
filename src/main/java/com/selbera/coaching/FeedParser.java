/*
 * Turns XML server responses into model objects along two separate paths. parseAppList reads an
 * app list with a pull parser: it opens the stream and moves to the root tag, then readAppList
 * builds one entry per app element through readApp, using readText and skipElement to move the
 * cursor. Each of the other public methods walks an already-built DOM Document on its own, mapping
 * tag names and attributes onto course, exercise, stream, catalogue-entry and faculty objects. The
 * only state they share is the context field, which parseSessionData reads to reach
 * SessionManager.
 */
package com.selbera.coaching;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.selbera.coaching.model.AppInfo;
import com.selbera.coaching.model.Category;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Exercise;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.videodownload.Video;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedParser {

    /**
     * Passing null as the namespace to require means only the event type and the tag name are
     * checked.
     */
    private static final String NAMESPACE = null;
    /**
     * Read only by parseSessionData, as the argument to SessionManager.getInstance.
     */
    private Context context;

    public FeedParser() {

    }

    /**
     * Called with the parser on a start tag. It advances one event, and if that event is text it
     * keeps the text and moves on to the closing tag. For an empty element such as <n/> the next
     * event is already the end tag, so it returns "" and the cursor is in the same place. Either
     * way the caller's loop continues from the element's end tag.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Consumes the whole subtree of the current start tag by counting depth. Each nested start tag
     * adds one, each end tag subtracts one, and text is ignored. For <x><y/></x> the depth goes 1,
     * 2, 1, 0 and stops on </x>. If it is not called on a start tag, it throws before moving.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Expects the parser on the <root> start tag. Each <app> child becomes an AppInfo and every
     * other child is skipped whole. A parse or I/O error is logged, and the entries collected so
     * far are still returned.
     */
    private ArrayList<AppInfo> readAppList(XmlPullParser parser) {

        ArrayList<AppInfo> list = new ArrayList<>();
        try {
            parser.require(XmlPullParser.START_TAG, NAMESPACE, ("root"));
            // Loops until the closing root tag. Nested end tags, text and whitespace fall through
            // to the start-tag filter below, and those events are just passed over.
            while (parser.next() != XmlPullParser.END_TAG || parser.getName() == null || !parser.getName().equals("root")) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = "";
                AppInfo appInfo = new AppInfo();
                name = parser.getName();
                // readApp returns with the cursor on </app>, so the next call to next() in the
                // loop condition moves past that app.
                if (name.equals("app")) {
                    appInfo = readApp(parser);

                } else {
                    skipElement(parser);
                    continue;
                }
                // the running app itself is not listed
                if(appInfo.getPackageName().equals(AppUtils.getOwnPackageName())){
                    continue;
                }
                list.add(appInfo);
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.d("ParseXML","readAppListRow: eror 1");
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.d("ParseXML","readAppListRow: erro 2");
        }
        return list;
    }

    /**
     * Fills an AppInfo from the n, d, i and p children, until the closing app tag. Children it
     * does not know are skipped with their whole subtree, and children that are absent leave the
     * AppInfo defaults in place.
     */
    private AppInfo readApp(XmlPullParser parser) throws IOException, XmlPullParserException {

        AppInfo appInfo = new AppInfo();

        parser.require(XmlPullParser.START_TAG, NAMESPACE, ("app"));
        while (parser.next() != XmlPullParser.END_TAG || parser.getName() == null || !parser.getName().equals("app")) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("n")) {
                appInfo.setName(readText(parser));
            } else if (name.equals("d")) {
                appInfo.setDescription(readText(parser));
            } else if (name.equals("i")) {
                appInfo.setIcon(readText(parser));
            } else if (name.equals("p")) {
                appInfo.setPackageName(readText(parser));
            } else {
                skipElement(parser);
            }
        }

        return appInfo;
    }


    /**
     * Builds the course header from the first <data> element, then turns every <chapter> in the
     * document into a chapter → topic → video tree. courseId must be an integer string, otherwise
     * Integer.parseInt throws before any parsing starts.
     */
    public SubjectMaterial parseCourse(Document doc, String courseId) {
        SubjectMaterial subjectMaterial = new SubjectMaterial();
        subjectMaterial.setCourseId(Integer.parseInt(courseId));
        Element source = (Element) doc.getElementsByTagName("data").item(0);
        Element name = (Element) source.getElementsByTagName("name").item(0);
        if(name != null && null !=name.getTextContent()){
            subjectMaterial.setName(name.getTextContent());
        }
        // An ffa of 1 marks the course free and any other integer marks it paid. If the element is
        // absent, the default is left in place.
        Element ffa = (Element) source.getElementsByTagName("ffa").item(0);
        if (ffa != null && null != ffa.getTextContent()) {
            int isFree = Integer.parseInt(ffa.getTextContent());
            if (isFree == 1) {
                subjectMaterial.setFree(true);
            } else {
                subjectMaterial.setFree(false);
            }
        }

        Element teacherName = (Element) source.getElementsByTagName("teacher_name").item(0);
        if(teacherName !=null && null !=teacherName.getTextContent()){
            subjectMaterial.setTeacherName(teacherName.getTextContent());
        }
        Element ebook = (Element) source.getElementsByTagName("ebook").item(0);
        if(ebook != null && null !=ebook.getTextContent()){
            subjectMaterial.setEbook(Integer.parseInt(ebook.getTextContent()));
            Log.d("ParseXML check", "getEnrolledChapters: " + ebook.getTextContent());

        }
        Element allocatedTime = (Element) source.getElementsByTagName("allocated_time").item(0);
        // Empty text is skipped so that Float.parseFloat is only reached with non-empty input.
        if(allocatedTime !=null && null != allocatedTime.getTextContent() && !allocatedTime.getTextContent().equals("")){
            subjectMaterial.setAllocatedTime(Float.parseFloat(allocatedTime.getTextContent()));
        }
        ArrayList<Chapter2> chapters = new ArrayList<>();
        // The search covers the whole document, not only the data element, and returns chapters in
        // document order.
        NodeList chapterList = doc.getElementsByTagName("chapter");
        for (int i = 0; i < chapterList.getLength(); i++) {
            ArrayList<Topic> topics = new ArrayList<>();
            Chapter2 chapter = new Chapter2();
            chapter.setCourseId(courseId);
            Element chap = (Element) chapterList.item(i);
            chapter.setTitle(chap.getAttribute("title"));
            chapter.setChapterId(chap.getAttribute("chapter_id"));
            chapter.setPlay(chap.getAttribute("play"));
            chapter.setCcl(chap.getAttribute("ccl"));
            // getElementsByTagName returns every descendant topic of this chapter, at any depth.
            NodeList topicList = chap.getElementsByTagName("topic");
            for (int j = 0; j < topicList.getLength(); j++) {
                ArrayList<Video> videoList = new ArrayList<>();
                Topic topic = chapter.createTopic();
                Element tp = (Element) topicList.item(j);
                topic.setTitle(tp.getAttribute("title"));
                topic.setTopicId(tp.getAttribute("topic_id"));
                NodeList subtopicList = tp.getElementsByTagName("sub_topic");
                for (int k = 0; k < subtopicList.getLength(); k++) {
                    Video video = topic.createVideo();
                    // Each Video is given its own copy of the course, chapter and topic ids and
                    // titles, so it can be used without its parents.
                    video.setCourseId(String.valueOf(subjectMaterial.getCourseId()));
                    video.setChapterId(chapter.getChapterId());
                    video.setTopicId(topic.getTopicId());
                    video.setCourseName(subjectMaterial.getCourseName());
                    video.setChapterTitle(chapter.getTitle());
                    video.setTopicTitle(topic.getTitle());
                    Element vd = (Element) subtopicList.item(k);
                    // The filename attribute must be present and numeric. A missing attribute
                    // reads as "", which Integer.parseInt rejects.
                    video.setFileName(Integer.parseInt(vd.getAttribute("filename")));
                    video.setSubTopicId(vd.getAttribute("oc_sub_topic_id"));
                    // tn and via are optional. The hasAttribute checks leave the video's defaults
                    // untouched instead of storing "".
                    if (vd.hasAttribute("tn")) {
                        video.setThumbnail(vd.getAttribute("tn"));
                    }
                    if (vd.hasAttribute("via")) {
                        video.setVia(vd.getAttribute("via"));
                    }
                    // The title is the full text content of the sub_topic element.
                    video.setTitle(vd.getTextContent());
                    videoList.add(video);

                }
                topic.setVideos(videoList);
                topics.add(topic);
            }
            chapter.setTopics(topics);
            chapters.add(chapter);
        }
        subjectMaterial.setChapters(chapters);
        return subjectMaterial;
    }

    /**
     * Namespace processing is off, and a null encoding lets the parser detect the charset itself.
     * nextTag positions the parser on the root start tag, which readAppList requires. The finally
     * block closes the stream on success and on any exception. Errors from setInput or nextTag
     * reach the caller, while errors after the root tag are absorbed by readAppList.
     */
    public ArrayList<AppInfo> parseAppList(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readAppList(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Each <r> element becomes one Exercise. Its id and ca attributes must be numeric. Most
     * single-letter child elements are optional, and for those the first text child supplies the
     * value.
     */
    public ArrayList<Exercise> parseHTFeeds(Document docResponse){
        Log.d("ParseXML", "parseHTFeeds: "+docResponse);
        ArrayList<Exercise> list = new ArrayList<>();
        NodeList nList = docResponse.getElementsByTagName("r");
        for (int i = 0; i < nList.getLength(); i++) {
            Exercise exercise = new Exercise();
            Element title, authorInfo, comments, excerpt, sr, link, af, groupBy, spl, prep;
            Element row = (Element) nList.item(i);
            exercise.setItemId(Long.parseLong(row.getAttribute("id")));
            exercise.setCommentAllowed(Integer.parseInt(row.getAttribute("ca")));
            title = (Element) row.getElementsByTagName("t").item(0);
            if (title != null) {
                NodeList textList = title.getChildNodes();
                if(textList.item(0)!=null)
                    exercise.setTitle(textList.item(0).getNodeValue());
            }
            authorInfo = (Element) row.getElementsByTagName("i").item(0);
            if (authorInfo != null) {
                // For example, "X#17#3#1600#1700#Tutor#1" sets name X, id 17, level 3, posted
                // 1600, updated 1700, title Tutor and an avatar. String.split drops trailing empty
                // parts, so "X#5##" yields only two parts. The index error on part 2 then ends the
                // block, with name and id already set. A bad number stops at that part, and the
                // exercise is still kept.
                String s = authorInfo.getChildNodes().item(0).getNodeValue();
                try {
                    // '#'-separated author details; missing trailing parts are ignored
                    String[] authorParts = s.split("#");
                    if (null != authorParts[0] && !authorParts[0].equals(""))
                        exercise.setAuthorName(authorParts[0]);
                    if (null != authorParts[1] && !authorParts[1].equals(""))
                        exercise.setAuthorId(authorParts[1]);
                    if (null != authorParts[2] && !authorParts[2].equals(""))
                        exercise.setLevel(Integer.parseInt(authorParts[2]));
                    if (null != authorParts[3] && !authorParts[3].equals(""))
                        exercise.setPostedTime(Long.parseLong(authorParts[3]));
                    if (null != authorParts[4] && !authorParts[4].equals(""))
                        exercise.setUpdatedTime(Long.parseLong(authorParts[4]));
                    if (null != authorParts[5] && !authorParts[5].equals(""))
                        exercise.setAuthorTitle(authorParts[5]);
                    // A seventh part of "1" builds the avatar address from the author id just set.
                    // Any other value leaves the avatar unset.
                    if (null != authorParts[6] && authorParts[6].equals("1"))
                        exercise.setAvatarUrl("https://www.portal.example/img/avatars/my_avatars/"+exercise.getAuthorId()+".jpg");
                } catch (ArrayIndexOutOfBoundsException ex) {

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            groupBy = (Element) row.getElementsByTagName("n").item(0);
            if (groupBy != null) {
                NodeList griList = groupBy.getChildNodes();
                // Only the first child node's value is used. An empty <n/> has no child node and
                // leaves the group name unset.
                if(griList.item(0)!=null)
                    exercise.setGroupName(griList.item(0).getNodeValue());
            }
            comments = (Element) row.getElementsByTagName("c").item(0);
            if (comments !=null){
                NodeList c = comments.getChildNodes();
                // The c element must contain numeric text, since its first child is parsed without
                // a null check.
                exercise.setCommentCount(Integer.parseInt(c.item(0).getNodeValue()));
            }
            excerpt = (Element) row.getElementsByTagName("x").item(0);
            if (excerpt != null) {
                NodeList textList = excerpt.getChildNodes();
                // An empty <x/> gives an empty excerpt instead of leaving it unset.
                String excerptText = textList.item(0) == null ? "" : textList.item(0).getNodeValue();
                exercise.setExcerpt(excerptText);
            }
            sr = (Element) row.getElementsByTagName("s").item(0);
            if (sr != null) {
                NodeList srList = sr.getChildNodes();
                // An empty <s/> scores 0.
                int scoreRating = srList.item(0) == null ? 0
                        : Integer.parseInt(srList.item(0).getNodeValue());
                exercise.setScoreRating(scoreRating);
            }
            prep = (Element) row.getElementsByTagName("p").item(0);
            if (prep != null) {
                NodeList thmbList = prep.getChildNodes();
                // A non-empty value is a file name appended to the fixed preview base path. An
                // empty element gives "".
                String prepFileString = thmbList.item(0) == null ? ""
                        : "https://www.portal.example/img/preview/"+thmbList.item(0).getNodeValue();
                exercise.setPreviewUrl(prepFileString);
                Log.d("ParseXML", "parseHTFeeds: "+exercise.getPreviewUrl());
            }
            // spl has to be read before l, because the link type decides below whether the link
            // text is a path or a complete address.
            spl = (Element) row.getElementsByTagName("spl").item(0);
            if (spl != null) {
                int linkType = Integer.parseInt(spl.getChildNodes().item(0).getNodeValue());
                exercise.setLinkType(linkType);
            }

            link = (Element) row.getElementsByTagName("l").item(0);
            if (link != null) {
                NodeList linkList = link.getChildNodes();
                String linkString = linkList.item(0).getNodeValue();
                // A link type of 0 makes the text a path under the site root. Any other type uses
                // the text as the full URL.
                String url = exercise.getLinkType() == 0 ? "https://www.portal.example/"+linkString : linkString;
                exercise.setUrl(url);
            }else {
                // Without an l element, the exercise is flagged as having no link and its URL is
                // null.
                exercise.setNoLink(true);
                exercise.setUrl(null);
            }

            af = (Element) row.getElementsByTagName("af").item(0);
            if (af != null) {
                NodeList attemptsList = af.getChildNodes();
                // An empty <af/> counts as 0 attempts.
                long attempts = attemptsList.item(0) == null ? 0
                        : Long.parseLong(attemptsList.item(0).getNodeValue());
                exercise.setAttempts(attempts);
            }

            list.add(exercise);
        }
        return list;
    }

    /**
     * Returns a raw, mixed list: an optional leading null, then one Stream per <s> element, then a
     * trailing Category. As side effects it stores the notification, course-or-subject, alert and
     * offline flags in SessionManager. The first <r> must exist and carry numeric ffa and l
     * attributes.
     */
    public ArrayList parseSessionData(Document feedDoc) {
        ArrayList streamList = new ArrayList();
        Element startElement = (Element) feedDoc.getElementsByTagName("r").item(0);
        int cBAdsFlag = Integer.parseInt(startElement.getAttribute("ffa"));
        if (cBAdsFlag == 1)
            streamList.add(null);
        int notification = Integer.parseInt(startElement.getAttribute("l"));
        if (notification == 1) {
            SessionManager.getInstance(context).setNotification(true);
        } else {
            SessionManager.getInstance(context).setNotification(false);
        }

        String courseOrSubject = startElement.getAttribute("c");
        // An empty attribute, which is also what getAttribute gives for a missing one, is stored
        // as null.
        courseOrSubject = courseOrSubject.equals("") ? null : courseOrSubject;
        SessionManager.getInstance(context).setCourseOrSubject(courseOrSubject);

        String alert = startElement.getAttribute("alert");
        alert = alert.equals("") ? null : alert;
        SessionManager.getInstance(context).setAlert(alert);

        boolean offlineEnabled = false;
        // Offline is enabled only when the attribute is present and exactly "1". Otherwise false
        // is stored, so an earlier true is overwritten.
        if (startElement.hasAttribute("offline")) {
            String offline = startElement.getAttribute("offline");
            if (offline.equals("1")) {
                offlineEnabled = true;
            }
        }
        SessionManager.getInstance(context).setOfflineEnabled(offlineEnabled);

        // Every <s> element in the document is collected, wherever it sits.
        NodeList nListStream = feedDoc.getElementsByTagName("s");
        for (int i = 0; i < nListStream.getLength(); i++) {
            Stream stream = new Stream();
            Element st = (Element) nListStream.item(i);
            stream.setName(st.getAttribute("asn"));
            stream.setDescription(st.getAttribute("desc"));
            ArrayList courseList = new ArrayList();
            NodeList nListCourse = st.getElementsByTagName("c");
            for (int j = 0; j < nListCourse.getLength(); j++) {
                Course course = new Course();
                Element cr = (Element) nListCourse.item(j);
                course.setName(cr.getAttribute("acn"));
                course.setId(Integer.parseInt(cr.getAttribute("id")));
                ArrayList subjectList = new ArrayList();
                NodeList nListSubject = cr.getElementsByTagName("sub");
                for (int k = 0; k < nListSubject.getLength(); k++) {
                    Subject subject = new Subject();
                    Element sb = (Element) nListSubject.item(k);
                    // The subject name is the element's text and its id comes from an attribute.
                    // Each subject also copies its course id and stream name.
                    subject.setName(sb.getTextContent());
                    subject.setId(Integer.parseInt(sb.getAttribute("id")));
                    subject.setCourseId(course.getId());
                    subject.setStreamName(stream.getName());
                    // A missing groups attribute becomes an empty string.
                    subject.setGroups(sb.getAttribute("groups") == null ? "" : sb.getAttribute("groups"));
                    subjectList.add(subject);
                }
                course.setSubjects(subjectList);
                courseList.add(course);
            }
            stream.setCourses(courseList);
            streamList.add(stream);
        }
        // The trailing empty Category is always added, so the list is never empty, even when there
        // are no streams.
        streamList.add(new Category());

        return streamList;
    }

    /**
     * Each <r> element becomes a Category. The t, d, i and p children are required, because their
     * text is read without null checks.
     */
    public ArrayList<Category> parseEntries(Document docSlideResponse) {
        NodeList nListSlide = docSlideResponse.getElementsByTagName("r");
        ArrayList<Category> slides = new ArrayList<>();
        for (int i = 0; i < nListSlide.getLength(); i++) {
            Category slide = new Category();
            Element row = (Element) nListSlide.item(i);
            String title = ((Element) row.getElementsByTagName("t").item(0)).getTextContent();
            slide.setTitle(title);
            String subtitle = ((Element) row.getElementsByTagName("d").item(0)).getTextContent();
            slide.setSubtitle(subtitle);

            Element iElement = ((Element) row.getElementsByTagName("i").item(0));
            String iconInfo = iElement.getTextContent();
            slide.setIconInfo(iconInfo);
            // The -1 limit keeps trailing empty parts, so "a##" gives ["a", "", ""]. The text must
            // contain at least two '#'. "x#y" has only two parts, and index 2 then throws
            // ArrayIndexOutOfBoundsException.
            String[] iconDetails = iconInfo.split("#", -1);
            slide.setFirstInfo(iconDetails[0]);
            slide.setSecondInfo(iconDetails[1]);
            slide.setThirdInfo(iconDetails[2]);
            String code = ((Element) row.getElementsByTagName("p").item(0)).getTextContent();
            slide.setCode(code);
            slides.add(slide);
        }
        return slides;
    }

    /**
     * Each <e> element becomes a SubjectMaterial2. Plain values come from attributes. Child
     * elements are optional, the first matching descendant is used, and numbers are parsed only
     * when the text is non-empty.
     */
    public ArrayList<SubjectMaterial2> parseEntryDetails(Document docDetailResponse) {
        NodeList nListDetail = docDetailResponse.getElementsByTagName("e");
        ArrayList<SubjectMaterial2> detailList = new ArrayList<>();
        for (int i = 0; i < nListDetail.getLength(); i++) {
            SubjectMaterial2 sbc = new SubjectMaterial2();
            Element dl = (Element) nListDetail.item(i);
            // the offering's own values come as attributes of <e>
            if (!dl.getAttribute("id").equals(""))
                sbc.setId(Integer.parseInt(dl.getAttribute("id")));
            // Attributes missing from <e> are stored as empty strings, because getAttribute
            // returns "" for them.
            sbc.setPrice(dl.getAttribute("price"));
            sbc.setLanguage(dl.getAttribute("lang"));
            sbc.setTerms(dl.getAttribute("terms"));
            sbc.setUrl(dl.getAttribute("url"));
            sbc.setSubjectId(dl.getAttribute("subject_id"));
            sbc.setStream(dl.getAttribute("stream"));
            Element subjectName = (Element) dl.getElementsByTagName("subn").item(0);
            if (subjectName != null)
                sbc.setSubjectName(subjectName.getTextContent());
            Element showPlan = (Element) dl.getElementsByTagName("oc").item(0);
            if (showPlan != null) {
                String content = showPlan.getTextContent();
                // An empty <oc/> leaves the plan setting at its default.
                if (!content.equals(""))
                    sbc.setShowPlan(Integer.parseInt(content));
            }
            Element specs = (Element) dl.getElementsByTagName("sp").item(0);
            if (specs != null)
                sbc.setSpecs(specs.getTextContent());
            Element isFreeTab = (Element) dl.getElementsByTagName("free").item(0);
            if (isFreeTab != null) {
                // Only the exact text "1" makes the free tab visible. Anything else, including "",
                // hides it.
                boolean isFreeTabVisible = isFreeTab.getTextContent().equals("1") ? true : false;
                sbc.setFreeTabVisible(isFreeTabVisible);
            }
            Element categoryName = (Element) dl.getElementsByTagName("cn").item(0);
            if (categoryName != null)
                sbc.setCategoryName(categoryName.getTextContent());
            Element accessTime = (Element) dl.getElementsByTagName("at").item(0);
            if (accessTime != null && !accessTime.getTextContent().equals(""))
                sbc.setAccessTime(Long.parseLong(accessTime.getTextContent()));
            Element teacherName = (Element) dl.getElementsByTagName("tn").item(0);
            if (teacherName != null)
                sbc.setTeacherName(teacherName.getTextContent());
            Element authorId = (Element) dl.getElementsByTagName("ai").item(0);
            if (authorId != null && !authorId.getTextContent().equals(""))
                sbc.setAuthorId(Integer.parseInt(authorId.getTextContent()));
            // The course time is parsed as a float, so a value like "12.5" is accepted.
            Element courseTime = (Element) dl.getElementsByTagName("t").item(0);
            if (courseTime != null && !courseTime.getTextContent().equals(""))
                sbc.setCourseTime(Float.parseFloat(courseTime.getTextContent()));
            Element ebook = (Element) dl.getElementsByTagName("bk").item(0);
            if (ebook != null && !ebook.getTextContent().equals(""))
                sbc.setEbook(Integer.parseInt(ebook.getTextContent()));
            Element specification = (Element) dl.getElementsByTagName("d").item(0);
            if (specification != null)
                sbc.setSpecification(specification.getTextContent());
            Element studentReview = (Element) dl.getElementsByTagName("sr").item(0);
            if (studentReview != null && !studentReview.getTextContent().equals(""))
                sbc.setStudentReview(Integer.parseInt(studentReview.getTextContent()));
            Element contactReview = (Element) dl.getElementsByTagName("cr").item(0);
            if (contactReview != null && !contactReview.getTextContent().equals(""))
                sbc.setContactReview(Integer.parseInt(contactReview.getTextContent()));
            Element paidDemo = (Element) dl.getElementsByTagName("pd").item(0);
            if (paidDemo != null && !paidDemo.getTextContent().equals(""))
                sbc.setPaidDemo(Integer.parseInt(paidDemo.getTextContent()));
            Element callAttention = (Element) dl.getElementsByTagName("call").item(0);
            if (callAttention != null && !callAttention.getTextContent().equals(""))
                sbc.setCallAttention(Integer.parseInt(callAttention.getTextContent()));
            //paid_questions
            Element paidQuestion = (Element) dl.getElementsByTagName("q").item(0);
            if (paidQuestion != null && !paidQuestion.getTextContent().equals(""))
                sbc.setPaidQuestion(Integer.parseInt(paidQuestion.getTextContent()));
            //paid_quiz
            Element paidQuiz = (Element) dl.getElementsByTagName("pb").item(0);
            if (paidQuiz != null && !paidQuiz.getTextContent().equals(""))
                sbc.setPaidQuiz(Integer.parseInt(paidQuiz.getTextContent()));
            //tagString
            Element tagString = (Element) dl.getElementsByTagName("tm").item(0);
            if (tagString != null && !tagString.getTextContent().equals(""))
                sbc.setTagString(tagString.getTextContent());
            //is_limited
            Element isLimited = (Element) dl.getElementsByTagName("l").item(0);
            if (isLimited != null && !isLimited.getTextContent().equals(""))
                sbc.setLimited(isLimited.getTextContent());
            // duration
            Element durationString = (Element) dl.getElementsByTagName("u").item(0);
            if (durationString != null && !durationString.getTextContent().equals(""))
                sbc.setDuration(durationString.getTextContent());
            // chapterSize
            Element chapterSize = (Element) dl.getElementsByTagName("ch").item(0);
            if (chapterSize != null && !chapterSize.getTextContent().equals(""))
                sbc.setChapterSize(Integer.parseInt(chapterSize.getTextContent()));
            //singleplan
            Element singleSubId = (Element) dl.getElementsByTagName("si").item(0);
            if (singleSubId != null && !singleSubId.getTextContent().equals("")) {
                sbc.setSingleSubId(singleSubId.getTextContent());
            }
            //category id
            Element catId = (Element) dl.getElementsByTagName("ci").item(0);
            if (catId != null && !catId.getTextContent().equals(""))
                sbc.setCategoryId(catId.getTextContent());

            Element allowed = (Element) dl.getElementsByTagName("allowed").item(0);
            if (allowed != null && allowed.getTextContent() != null && !allowed.getTextContent().equals(""))
                sbc.setAllowed(allowed.getTextContent().equals("0") ? false : true);

            detailList.add(sbc);
        }
        return detailList;
    }

    /**
     * Reads the author from the first <e> element: ai gives the numeric id, an the name, ab the
     * short bio and ad the about text. Each field is set only when its element exists.
     */
    public Faculty parseAuthor(Document dom) {
        Element e = null;
        Faculty faculty = new Faculty();
        Element root = (Element) dom.getElementsByTagName("e").item(0);
        NodeList nlId = root.getElementsByTagName("ai");
        if (nlId.getLength() != 0) {
            e = (Element) nlId.item(0);
            int aid = Integer.parseInt(e.getTextContent());
            faculty.setId(aid);
        }
        Element an = (Element) root.getElementsByTagName("an").item(0);
        if (an != null) {
            faculty.setName(an.getTextContent());
        }
        Element ap = (Element) root.getElementsByTagName("ab").item(0);
        if (ap != null) {
            faculty.setShortBio(ap.getTextContent());
        }

        Element ad = (Element) root.getElementsByTagName("ad").item(0);
        if (ad != null) {
            // Only the first child is read, and only if it is text or CDATA, both of which are
            // CharacterData. If ad is empty or starts with an element, the about text stays unset.
            if (ad.getFirstChild() instanceof CharacterData) {
                CharacterData cd = (CharacterData) ad.getFirstChild();
                String aboutText = cd.getData();
                faculty.setAbout(aboutText);
            }
        }
        return faculty;
    }

    /**
     * Maps every <e> element to a Faculty using the same tags as parseAuthor. One difference is
     * that the about text here is the whole text content of ad, which joins all of its descendant
     * text.
     */
    public ArrayList<Faculty> parseAuthorList(Document dom) {
        Element e = null; Element e2=null;
        ArrayList<Faculty> fList = new ArrayList<>();
        NodeList nl = dom.getElementsByTagName("e");
        for (int i = 0;i<nl.getLength();i++){
            Faculty faculty = new Faculty();
            e = (Element) nl.item(i);
            NodeList nlId = e.getElementsByTagName("ai");
            // If there is no ai element, the id keeps the Faculty default. If ai is present, its
            // text must be numeric.
            if (nlId.getLength() != 0) {
                Element ainfo = (Element) nlId.item(0);
                int aid = Integer.parseInt(ainfo.getTextContent());
                faculty.setId(aid);
            }
            Element an = (Element) e.getElementsByTagName("an").item(0);
            if (an != null) {
                faculty.setName(an.getTextContent());
            }
            Element ap = (Element) e.getElementsByTagName("ab").item(0);
            if (ap != null) {
                faculty.setShortBio(ap.getTextContent());
            }
            NodeList adList = e.getElementsByTagName("ad");
            if(adList.getLength()!=0){
                e2 = (Element) adList.item(0);
                faculty.setAbout(e2.getTextContent());
            }
            fList.add(faculty);
        }

        return fList;
    }
}
