/*
 * Fetches the app's remote content and account actions by posting fields to fixed HTTPS endpoints
 * through NetworkRequestHandler, then reports each outcome to the DataSource callback the caller
 * passed in. XML replies follow one path: the response string is wrapped in an InputSource, parsed
 * into a DOM Document by a builder from newDocumentBuilder, and handed to a FeedParser method that
 * maps it to model objects. Network failures reach the caller as ErrorMapper.mapError results,
 * while parse and parser-setup failures become ErrorMapper.genericError messages. Many list
 * loaders report an empty result through onComplete instead of onSuccess, and replies that are not
 * parsed go to the callback as raw text. Each request builds its own handler, and parsing requests
 * build their own builder and FeedParser, so the only shared state is the lazily created instance
 * returned by getInstance.
 */
package com.selbera.coaching.Data.Source.remote;

import android.util.Log;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.FeedParser;
import com.selbera.coaching.NetworkRequestHandler;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.model.Category;
import com.selbera.coaching.model.Exercise;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.SearchInfo;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.model.SubjectMaterial2;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Apart from the static instance this class has no fields, so calls don't affect one another
 * through the object; everything a request needs lives inside that method's callbacks.
 */
public class RemoteDataSource implements DataSource {

    /**
     * Stays null until the first getInstance call, after which every later call returns this same
     * object.
     */
    private static RemoteDataSource instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static RemoteDataSource getInstance() {
        if(instance == null) {
            instance = new RemoteDataSource();
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can also create instances besides the shared one;
     * because the class keeps no state, they behave the same.
     */
    public RemoteDataSource() {

    }

    // Builds a parser that never resolves external entities referenced by a response.
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The resolver ignores the public and system id of every external entity and always
        // supplies an empty input, so a reference to one adds no text to the parsed document.
        documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return documentBuilder;
    }

    /**
     * Posts the caller's params as a form to the slider feed and returns the featured categories
     * parsed by FeedParser.parseEntries. An empty list still goes to onSuccess, because this
     * method has no onComplete path. Parse failures use a generic error whose text is replaced
     * with a featured-content message, whereas the other parsing loaders keep the mapper's default
     * text.
     */
    @Override
    public void loadSlides(HashMap<String, String> params, SlideListCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/coaching2/slider_feed.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                // Network-level failures are converted by ErrorMapper.mapError into the error
                // object the callback receives, the same path every method here uses for a
                // VolleyError.
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                // The reply is parsed from memory through a StringReader; a malformed body throws
                // SAXException and lands in the first catch.
                try {
                    StringReader stringReader = new StringReader(response);
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(stringReader);
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    ArrayList<Category> parserDataList = parser2.parseEntries(document);

                    callback.onSuccess(parserDataList);
                } catch (SAXException e) {
                    // All three catch blocks give the user the same message. Each also prints the
                    // stack trace, so the specific cause stays visible in the log.
                    ErrorMapper.ErrorMessage errorMessage = (new ErrorMapper()).genericError();
                    errorMessage.setText("Failed to load featured content at this moment");
                    callback.onError(errorMessage);
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    ErrorMapper.ErrorMessage errorMessage = (new ErrorMapper()).genericError();
                    errorMessage.setText("Failed to load featured content at this moment");
                    callback.onError(errorMessage);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    ErrorMapper.ErrorMessage errorMessage = (new ErrorMapper()).genericError();
                    errorMessage.setText("Failed to load featured content at this moment");
                    callback.onError(errorMessage);
                }

            }
        });
    }

    /**
     * Fetches the faculty list, optionally filtered by stream name, and parses it with
     * parseAuthorList. A non-empty list goes to onSuccess and an empty one triggers onComplete, so
     * callers must treat onComplete as the no-results case rather than expect an empty list.
     */
    @Override
    public void loadFacultyList(String streamName, FacultyListCallback callback) {
        Map<String, String> mParams = new HashMap<>();
        // A null stream name leaves stream_name out of the request entirely. For a non-null
        // String, String.valueOf returns the same text.
        if(streamName != null) {
            mParams.put("stream_name", String.valueOf(streamName));
        }
        // Logs the outgoing map. For example, streamName "Science" logs {stream_name=Science}, and
        // a null streamName logs {}.
        Log.d("DataSourceRemote", "getFacultyList: " + mParams.toString());
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_author_list.asp", mParams, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }
            @Override
            public void onSuccess(String response) {
                try {
                    StringReader stringReader = new StringReader(response);
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(stringReader);
                    Document document = documentBuilder.parse(is);
                    FeedParser parser = new FeedParser();
                    ArrayList<Faculty> list = parser.parseAuthorList((document));
                    if(list.size() != 0) {
                        callback.onSuccess(list);
                    } else {
                        callback.onComplete();
                    }
                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }

            }
        });
    }
    /**
     * Fetches one author's details by id and parses them with parseAuthor.
     */
    @Override
    public void loadFaculty(String authorId, FacultyCallback callback) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("author_id", String.valueOf(authorId));
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_author.asp", mParams, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document document = documentBuilder.parse(is);
                    FeedParser parser2 = new FeedParser();
                    Faculty faculty = parser2.parseAuthor(document);
                    Log.d("DataSourceRemote", "onResponse: " + faculty);

                    // A null result from parseAuthor is reported through onComplete; any Faculty
                    // object goes to onSuccess.
                    if(faculty == null) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(faculty);
                    }

                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });
    }
    /**
     * Posts an author id to the master endpoint and returns whatever parseSessionData produces, as
     * a raw ArrayList.
     */
    @Override
    public void loadFacultyStreams(String authorId, FacultyStreamsCallback callback) {
        Map<String, String> mParams = new HashMap<>();
        // As in loadFaculty, a null id becomes the literal text "null" in the author_id field.
        mParams.put("author_id", String.valueOf(authorId));
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_master.asp", mParams, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    // Unlike loadStreams, which uses the same endpoint and parser, an empty
                    // result here still goes to onSuccess rather than onComplete.
                    ArrayList sessions = parser2.parseSessionData(document);
                    callback.onSuccess(sessions);

                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });
    }
    /**
     * Posts the caller's form params to the subscribed chapter-list endpoint and parses the reply
     * into a single SubjectMaterial with parseCourse.
     */
    @Override
    public void loadSubscribedChapters(Map<String, String> params, SubscribedChaptersCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/coaching2/gen_chapter_list_sub_pen.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    StringReader stringReader = new StringReader(response);
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(stringReader);
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    // The oc_sub_join_id value is read back from the same params that were sent.
                    // If the caller's map lacks that key, Map.get yields null and parseCourse
                    // receives null.
                    SubjectMaterial parserChapterList = parser2.parseCourse(document, params.get("oc_sub_join_id"));

                    // Only a null SubjectMaterial counts as empty here. A non-null one with no
                    // chapters still goes to onSuccess, whereas loadChapters checks the chapter
                    // count.
                    if(parserChapterList == null) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserChapterList);
                    }


                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }
        });    }
    /**
     * Lists an author's materials from the public subject-list endpoint, parsed by
     * parseEntryDetails. An empty list becomes onComplete.
     */
    @Override
    public void loadFacultyMaterials(int authorId, FacultyMaterialsCallback callback) {
        Map<String, String> mParams = new HashMap<>();
        // The int id is sent as decimal text, so 57 becomes "57". Because the parameter is a
        // primitive, there is no null case here as there is for the String ids.
        mParams.put("author_id", String.valueOf(authorId));
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_subject_list_public.asp", mParams, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {

                try {
                    StringReader stringReader = new StringReader(response);
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(stringReader);
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    ArrayList<SubjectMaterial2> parserChapterList = parser2.parseEntryDetails(document);

                    if(parserChapterList.size() == 0) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserChapterList);
                    }


                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });
    }

    /**
     * Uses the same endpoint, parser and empty-result rule as loadFacultyMaterials, but the fields
     * come from Subject.getParams, so the subject decides what is sent. This is the only loader
     * that also reports its failures to Crashlytics.
     */
    @Override
    public void loadSubjectMaterials(Subject subject, MaterialListCallback callback) {
        // subject must be non-null, because getParams is called here for the log before the
        // request is built.
        Log.d("DataSourceRemote", "getSubjectMaterials: " + subject.getParams());
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_subject_list_public.asp", subject.getParams(), new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    StringReader stringReader = new StringReader(response);
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(stringReader);
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    ArrayList<SubjectMaterial2> parserChapterList = parser2.parseEntryDetails(document);

                    if(parserChapterList.size() == 0) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserChapterList);
                    }

                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                    // Parse failures are recorded in Crashlytics as non-fatal exceptions in
                    // addition to the generic error the callback receives.
                    Crashlytics.logException(e);
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                    Crashlytics.logException(e);
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                    Crashlytics.logException(e);
                }

            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
                // Network failures are recorded as well, using the original VolleyError rather
                // than the mapped message.
                Crashlytics.logException(error);
            }
        });
    }

    /**
     * Fetches a public chapter list, parses it into a SubjectMaterial with parseCourse, and hands
     * the caller only its chapters.
     */
    @Override
    public void loadChapters(Map<String, String> params, ChapterListCallback callback) {
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_chapter_list_public.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    // As in loadSubscribedChapters, oc_sub_join_id is read back from the request
                    // params and passed to the parser.
                    SubjectMaterial parserChapterList = parser2.parseCourse(document, params.get("oc_sub_join_id"));

                    // An empty chapter list triggers onComplete. For example, a reply with zero
                    // chapters never reaches onSuccess.
                    if(parserChapterList.getChapters().size() == 0) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserChapterList.getChapters());
                    }


                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }
        });
    }

    /**
     * Posts the params to the public chapter-list endpoint and, when at least one chapter is
     * parsed, delivers the SubjectMaterial that parseCourse built.
     */
    @Override
    public void loadMaterialChapters(Map<String, String> params, MaterialChaptersCallback callback) {
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_chapter_list_public.asp", params, new NetworkRequestHandler.ResponseCallback() {


            @Override
            public void onSuccess(String response) {
                try {
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    SubjectMaterial parserChapterList = parser2.parseCourse(document, params.get("oc_sub_join_id"));

                    // This is the same endpoint and emptiness check as loadChapters, but success
                    // passes the whole SubjectMaterial rather than just its chapters.
                    if(parserChapterList.getChapters().size() == 0) {
                        // When there are no chapters, the caller never sees the SubjectMaterial
                        // object at all, only onComplete.
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserChapterList);
                    }


                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }

            @Override
            public void onError(VolleyError error) {
            callback.onError(new ErrorMapper().mapError(error));
            }
        });
    }

    /**
     * Fetches the stream list from the master endpoint with no request fields. loadFacultyStreams
     * posts to the same URL with an author_id.
     */
    @Override
    public void loadStreams(StreamListCallback callback) {
        // postRequest is the variant here that takes no parameter map.
        new NetworkRequestHandler().postRequest("https://www.portal.example/api/coaching2/get_master.asp", new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    ArrayList parserDataList = parser2.parseSessionData(document);

                    // An empty parse result goes to onComplete. For example, a reply with no
                    // entries gives size 0 and no onSuccess call.
                    if(parserDataList.size() == 0) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserDataList);
                    }
                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });

    }

    /**
     * Posts the logout form and passes the raw response string to onSuccess without parsing or
     * checking it, so any body the server returns counts as success here.
     */
    @Override
    public void gcmLogout(Map<String, String> params, ObjectCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/coaching2/gcm_logout.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Posts mid and the mobile number (as m_no) to the OTP generation endpoint and passes the
     * reply text, unparsed, to onMessage for the caller to interpret.
     */
    @Override
    public void requestLoginOtp(String mid, String mobileNumber, LoginOtpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("m_no", mobileNumber);
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/otp/otp_gen.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                callback.onMessage(response);
            }
        });
    }

    /**
     * Posts the caller's visitor fields and returns the reply text through onMessage without
     * parsing it.
     */
    @Override
    public void postVisitorRecord(Map<String, String> params, MessageCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/coaching2/visitor_record.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
              callback.onMessage(response);
            }
        });
    }

    /**
     * This is the only parsing loader whose URL comes from the caller. The request goes to
     * extraUrl as given, and the reply is parsed into exercises with parseHTFeeds.
     */
    @Override
    public void loadModuleFeed(Map<String, String> params, String extraUrl, ExerciseListCallback callback) {
        new NetworkRequestHandler().postRequestWithParams(extraUrl, params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    ArrayList<Exercise> parserDataList = parser2.parseHTFeeds(document);

                    // An empty exercise list is still delivered through onSuccess, because this
                    // method never calls onComplete.
                    callback.onSuccess(parserDataList);
                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });
    }

    /**
     * Posts the caller's params to the video OTP endpoint and forwards the raw reply through
     * onMessage.
     */
    @Override
    public void requestVideoOtp(Map<String, String> params, VideoOtpCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/coaching2/otpv2.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                // The whole response body is written to the debug log before it is forwarded.
                Log.d("DataSourceRemote", "onResponse: " + response);
                callback.onMessage(response);
            }
        });    }

    /**
     * Submits the caller's params to the OTP validation endpoint and hands the reply text to
     * onMessage. Whether the login succeeded is therefore decided by the callback, not here.
     */
    @Override
    public void loginUser(Map<String, String> params, LoginCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/otp/otp_validate.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                callback.onMessage(response);
            }
        });    }

    /**
     * Sends profile fields to the profile update endpoint and returns the reply text through
     * onMessage. As with loginUser, reaching onMessage shows only that the request completed, not
     * what the reply says.
     */
    @Override
    public void registerUser(Map<String, String> params, RegistrationCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/v2/social_profile_update.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                callback.onMessage(response);
            }
        });    }

    /**
     * Loads the entries for one material id from the public subject-list endpoint, parsed by
     * parseEntryDetails. An empty result becomes onComplete.
     */
    @Override
    public void loadMaterial(String materialId, MaterialCallback callback) {
        Map<String, String> mParams = new HashMap<>();
        // The material id is posted as the oc_sub_join_id form field.
        mParams.put("oc_sub_join_id", materialId);
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_subject_list_public.asp", mParams, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    StringReader stringReader = new StringReader(response);
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(stringReader);
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    ArrayList<SubjectMaterial2> parserChapterList = parser2.parseEntryDetails(document);

                    if(parserChapterList.size() == 0) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserChapterList);
                    }

                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });    }

    /**
     * Posts with no fields to the pen_con endpoint and forwards the reply, unparsed, through
     * onMessage.
     */
    @Override
    public void loadPendriveTerms(PendriveTermsCallback callback) {
        new NetworkRequestHandler().postRequest("https://www.portal.example/api/coaching2/pen_con.asp", new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                callback.onMessage(response);
            }
        });    }

    /**
     * Requests a playback OTP with the caller's params. Among the methods that forward raw text,
     * this is the only one that checks the reply first.
     */
    @Override
    public void requestPlaybackOtp(HashMap<String, String> params, PlaybackOtpCallback callback) {
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/otp_simple.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                // A null or empty body becomes a generic error with a retry message instead of
                // reaching onMessage. For example, "" goes to onError, while any other string,
                // even whitespace, goes to onMessage.
                if (response == null || response.equals("")) {
                    ErrorMapper.ErrorMessage errorMessage = (new ErrorMapper()).genericError();
                    errorMessage.setText("Failed to play video, Please try again");
                    callback.onError(errorMessage);
                } else {
                    callback.onMessage(response);
                }
            }
        });    }

    /**
     * Uses the same public subject-list endpoint and parser as loadMaterial, but always calls
     * onSuccess and passes an empty list when nothing is parsed.
     */
    @Override
    public void loadVariants(HashMap<String, String> params, GenericListCallback callback) {
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_subject_list_public.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    StringReader stringReader = new StringReader(response);
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(stringReader);
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    ArrayList<SubjectMaterial2> parserChapterList = parser2.parseEntryDetails(document);

                    callback.onSuccess(parserChapterList);

                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });    }

    /**
     * Posts playback statistics as a form to the update endpoint and forwards the reply text to
     * onMessage. Nothing here retries, so a failed sync reaches only the callback's onError.
     */
    @Override
    public void syncVideoPlaybackStats(HashMap<String, String> params, SyncCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/coaching2/dbupdate.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                callback.onMessage(response);
            }
        });    }

    /**
     * Runs a search against the public subject-list endpoint, here through postFormRequest, and
     * returns a mixed list: a SearchInfo header followed by the parsed SubjectMaterial2 entries.
     */
    @Override
    public void searchMaterials(Map<String, String> params, ListCallback callback) {
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/coaching2/get_subject_list_public.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                Log.d("DataSourceRemote", "onError: ");
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                Log.d("DataSourceRemote", "onResponse: ");
                try {
                    StringReader stringReader = new StringReader(response);
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(stringReader);
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    ArrayList<SubjectMaterial2> parserDataList = parser2.parseEntryDetails(document);
                    // The list is typed Object because it mixes the header with the entries, so
                    // consumers must check each element's type. When the header is present, it is
                    // at index 0.
                    ArrayList<Object> finalList = new ArrayList<>();
                    // For example, 3 parsed entries with q "physics" give four elements: a
                    // SearchInfo with count "3" and query "physics", then the 3 entries. With no
                    // entries, the list stays empty and has no header.
                    if(parserDataList.size() > 0) {
                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.setCount(String.valueOf(parserDataList.size()));
                        // The query is read back from the params that were sent, so it is null
                        // when there is no q key.
                        searchInfo.setQuery(params.get("q"));
                        finalList.add(searchInfo);
                        finalList.addAll(parserDataList);
                    }
                    // An empty search result is delivered through onSuccess as an empty list,
                    // never through onComplete.
                    callback.onSuccess(finalList);
                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });    }

    /**
     * Posts the analytics fields and ignores both the reply and any failure, so callers get no
     * signal of the outcome.
     */
    @Override
    public void sendAnalytics(Map<String, String> params) {
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/analytics.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }

    /**
     * Posts a comment form to a URL chosen by the caller and forwards the reply text through
     * onMessage.
     */
    @Override
    public void postComment(Map<String, String> params, String url, CommentCallback callback) {
        new NetworkRequestHandler().postFormRequest(url, params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                callback.onMessage(response);
            }
        });
    }


    /**
     * Posts the caller's params as a form to the get_subject_list_sub endpoint and parses the
     * reply with parseEntryDetails. An empty result becomes onComplete.
     */
    @Override
    public void loadEnrolledMaterials(Map<String, String> params, MaterialListCallback callback) {
        Log.d("DataSourceRemote", "getEnrolledCourses: " + "https://www.portal.example/api/coaching2/get_subject_list_sub.asp");
        new NetworkRequestHandler().postFormRequest("https://www.portal.example/api/coaching2/get_subject_list_sub.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                // The raw response is logged in full before parsing, so a body that fails to parse
                // can still be inspected in the debug log.
                Log.d("DataSourceRemote", "onResponse: " + response);
                try {
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    List<SubjectMaterial2> parserDataList = parser2.parseEntryDetails(document);

                    if(parserDataList.size() == 0) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserDataList);
                    }
                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }
        });
    }

    /**
     * Posts params to the get_subject_list_ffa endpoint through postRequestWithParams and parses
     * the entries with parseEntryDetails, giving the caller a List of SubjectMaterial2.
     */
    @Override
    public void loadFreeMaterials(Map<String, String> params, MaterialListCallback callback) {
        new NetworkRequestHandler().postRequestWithParams("https://www.portal.example/api/coaching2/get_subject_list_ffa.asp", params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(new ErrorMapper().mapError(error));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    DocumentBuilder documentBuilder = newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(response));
                    Document document = documentBuilder.parse(is);

                    FeedParser parser2 = new FeedParser();
                    List<SubjectMaterial2> parserDataList = parser2.parseEntryDetails(document);

                    // As in loadEnrolledMaterials, an empty result is reported through onComplete and never
                    // as an empty onSuccess.
                    if (parserDataList.size() == 0) {
                        callback.onComplete();
                    } else {
                        callback.onSuccess(parserDataList);
                    }
                } catch (SAXException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (IOException e) {
                    callback.onError(new ErrorMapper().genericError());
                } catch (ParserConfigurationException e) {
                    callback.onError(new ErrorMapper().genericError());
                }
            }

        });
    }
}
