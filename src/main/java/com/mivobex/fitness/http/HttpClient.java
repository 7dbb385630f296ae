/*
 * Static methods send the fitness app's REST requests through one shared AsyncHttpClient and
 * return typed results to the caller's IMessageResponse. Each method collects its parameters and
 * issues a GET (sendUserOpinion issues a POST). The request goes either as a plain query built
 * from RequestParams or as a signed URL from getSignAbsoluteUrl. MyJsonHttpResponseHandler unwraps
 * the reply envelope through MyHttpResponse, picks its RST or TKN object, and runs the method's
 * IDataConverter on it. TokenConverter writes the returned SID and KEY onto the UserManager user,
 * and signed URLs read the sid and key of the user captured when this class loads. An HTTP 403
 * triggers Valid, which signs in again in the background.
 */
package com.mivobex.fitness.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mivobex.fitness.SplashActivity;
import com.mivobex.fitness.bean.AccountPay;
import com.mivobex.fitness.bean.AliPay;
import com.mivobex.fitness.bean.CBD;
import com.mivobex.fitness.bean.CBDList;
import com.mivobex.fitness.bean.City;
import com.mivobex.fitness.bean.ClassType;
import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.bean.RedPacket;
import com.mivobex.fitness.bean.ServerTime;
import com.mivobex.fitness.bean.Sign;
import com.mivobex.fitness.bean.Update;
import com.mivobex.fitness.bean.Upgrade;
import com.mivobex.fitness.bean.User;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.bean.WeixinPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpClient {
    /**
     * Both URL builders join this base and the relative path with no separator, so every relative
     * path passed in must have no leading slash.
     */
    public static final String BASE_URL = "https://api.sportsapp.example/";
    /**
     * Read once, when the class is initialised. getSignAbsoluteUrl checks login state and reads
     * the sid and key from this reference on every call.
     */
    private static User user = UserManager.getInstance().getUser();

    /**
     * A single client serves every request. The static block below configures it before any method
     * can use it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // With URL encoding off, the library sends the URL string as it was built. A signed URL
        // therefore reaches the server with the same query text that was passed to HttpUtil.sign.
        client.setURLEncodingEnabled(false);
        // 设置超时时间
        client.setMaxRetriesAndTimeout(10, 3000);//重试次数, 超时时间
    }

    /**
     * The query string is added later by the library from the RequestParams handed to client.get,
     * so only the path is joined here.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        String url = BASE_URL + relativeUrl;
        return url;
    }

    /**
     * The query text comes from the map in its iteration order, and callers pass a LinkedHashMap,
     * so the order of their put calls sets both the URL and the signed text. For example,
     * "gym/info.do" with {id=5, T=...} while logged in gives BASE_URL +
     * "gym/info.do;jsessionid=<sid>?id=5&T=...&SN=<signature>".
     */
    private static String getSignAbsoluteUrl(String relativeUrl, HashMap<String, String> map) {
        String url = BASE_URL + relativeUrl;
        String queryString = HttpUtil.getQueryString(map);
        // The session id goes in as a path parameter before the '?'. SN is appended after signing,
        // so the signature covers only the query text and not SN itself.
        if (user.isLogin()) {
            url += ";jsessionid=" + user.getSid() + "?" + queryString
                    + "&SN=" + HttpUtil.sign(queryString, user.getKey());
        } else {
            // When not logged in, no session id and no SN are added, only the plain query.
            url += "?" + queryString;
        }
        return url;
    }

    /**
     * Signs in again with the stored mobile and the value UserManager holds under "KEY". Both
     * callbacks are empty, so the only lasting effect is TokenConverter putting the new SID and
     * KEY on the user. The failure handlers call this on HTTP 403.
     */
    public static void Valid() {
        HttpClient.Relogin(UserManager.getInstance().getUser().getMobile(), UserManager.getInstance().get("KEY"), new IMessageResponse<User>() {
            @Override
            public void onData(User data) {

            }

            @Override
            public void onError(String code, String message) {

            }
        });
    }

    /**
     * No converter is given, so on a successful envelope the caller gets onData(null).
     */
    public static void validPhone(String mobile, IMessageResponse<Void> messageResponse) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        client.get(getAbsoluteUrl("user/vCode.do"), params, new MyJsonHttpResponseHandler(messageResponse));
        // Logs the full GET URL with its query, built without encoding by passing false, after the
        // request has been queued.
        Log.d("url", client.getUrlWithQueryString(false, getAbsoluteUrl("user/vCode.do"), params));
    }

    /**
     * TokenConverter makes the handler read the envelope's TKN object instead of RST. The caller
     * receives the UserManager user carrying the new SID and KEY.
     */
    public static void login(String mobile, String vailidCode, String API_VERSION, String deviceId, String channel, IMessageResponse<User> messageResponse) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", vailidCode);
        params.put("v", API_VERSION);
        params.put("mt", android.os.Build.MODEL);
        params.put("dev", deviceId);
        params.put("channel", channel);
        client.get(getAbsoluteUrl("user/signUp.do"), params, new MyJsonHttpResponseHandler(messageResponse, new TokenConverter()));
    }

    /**
     * Valid uses this sign-in. It takes the same TokenConverter path as login, so a success
     * refreshes the sid and key that signed URLs use.
     */
    public static void Relogin(String mobile, String secretKey, final IMessageResponse<User> messageResponse) {
        RequestParams map = new RequestParams();
        map.put("mobile", mobile);
        map.put("secretKey", secretKey);

        client.get(getAbsoluteUrl("user/signIn.do"), map, new MyJsonHttpResponseHandler(messageResponse, new TokenConverter()));
    }

    /**
     * Sends no parameters. The whole RST object is mapped onto ServerTime.
     */
    public static void getServerTime(IMessageResponse<ServerTime> messageResponse) {
        client.get(getAbsoluteUrl("system/getDate.do"), null, new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<ServerTime>() {
            @Override
            public ServerTime convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                ServerTime time = gson.fromJson(jsonObject.toString(), ServerTime.class);
                return time;
            }
        }));
    }

    /**
     * Sends the caller's identity type, openId and code together with the device fields. A success
     * updates the session through TokenConverter, as login does.
     */
    public static void getBundleSan(String type, String mobile, String api_version, String deviceId, String openId, String code, String channel, IMessageResponse<User> messageResponse) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("mobile", mobile);
        params.put("openId", openId);
        params.put("code", code);
        params.put("v", api_version);
        params.put("mt", android.os.Build.MODEL);
        params.put("dev", deviceId);
        params.put("channel", channel);
        client.get(getAbsoluteUrl("auth/register.do"), params, new MyJsonHttpResponseHandler(messageResponse, new TokenConverter()));
    }

    /**
     * RequestParams is empty, so the request carries no query.
     */
    public static void getCities(IMessageResponse<List<City>> messageResponse) {
        RequestParams params = new RequestParams();
        client.get(getAbsoluteUrl("city/list.do"), params, new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<List<City>>() {
            @Override
            public List<City> convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONArray ja = jsonObject.optJSONArray("list");
                // A missing "list" array is parsed as "[]", so the caller gets an empty list
                // rather than null.
                List<City> cities = gson.fromJson(ja == null ? "[]" : ja.toString(), new TypeToken<List<City>>() {
                }.getType());
                return cities;
            }
        }));
    }

    /**
     * Each parsed group then goes through covertCbdList, which adds a synthetic first entry before
     * the list reaches the caller.
     */
    public static void getCBDs(String cCode, long millis, IMessageResponse<List<CBDList>> messageResponse) {
        RequestParams params = new RequestParams();
        params.put("cCode", cCode);
        params.put("millis", millis);
        client.get(getAbsoluteUrl("city/CBD.do"), params, new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<List<CBDList>>() {
            @Override
            public List<CBDList> convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONArray ja = jsonObject.optJSONArray("list");
                List<CBDList> cbdLists = gson.fromJson(ja == null ? "[]" : ja.toString(), new TypeToken<List<CBDList>>() {
                }.getType());
                // This mutates the parsed lists in place. Its result is what listGym's CBD
                // argument is later chosen from.
                covertCbdList(cbdLists);
                return cbdLists;
            }
        }));
    }

    /**
     * This uses the same "list" array and "[]" fallback as getCities.
     */
    public static void getClassTypes(long millis, IMessageResponse<List<ClassType>> messageResponse) {
        RequestParams params = new RequestParams();
        params.put("millis", millis);
        client.get(getAbsoluteUrl("classType/list.do"), params, new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<List<ClassType>>() {
            @Override
            public List<ClassType> convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONArray ja = jsonObject.optJSONArray("list");
                List<ClassType> list = gson.fromJson(ja == null ? "[]" : ja.toString(), new TypeToken<List<ClassType>>() {
                }.getType());
                return list;
            }
        }));
    }

    /**
     * Inserts one CBD at index 0 of every group, carrying the group's id. A group named "热门商圈"
     * gets "附近" with hot flag 0. Any other group gets "全部" plus the group name, with the hot flag
     * of its first original entry. For example, a group "X" with id 3 whose first entry has isHot
     * 1 gets CBD(3, "全部X", 1) in front.
     */
    private static void covertCbdList(List<CBDList> cbdLists) {
        for (CBDList cbdList : cbdLists) {
            int isHot = 0;

            // The flag is read before the insert, because after add(0, ...) index 0 would be the
            // new entry. An empty group keeps 0.
            if (cbdList.getCBD().size() > 0) {
                isHot = cbdList.getCBD().get(0).isHot();
            }

            // The name match is exact, so any other spelling falls through to the "全部" branch.
            if ("热门商圈".equals(cbdList.getName())) {
                cbdList.getCBD().add(0, new CBD(cbdList.getId(), "附近", 0));
            } else {
                cbdList.getCBD().add(0, new CBD(cbdList.getId(), "全部" + cbdList.getName(), isHot));
            }
        }
    }

    /**
     * Builds the signed query in this order: optional typeOf, date, cCode, one location filter,
     * GPS, pn, pSize, T. cbd must not be null. A positive id adds "district" or "area" depending
     * on isdistrict(). An id of 0 or less with isHot 1 adds isAllHot=1. Any other case adds no
     * location filter.
     */
    public static void listGym(String cCode, String date, String type, CBD cbd, String lat, String lng, int page, IMessageResponse<List<Gym>> messageResponse) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // An empty or null type leaves the key out entirely, so it is neither sent nor signed.
        if (!TextUtils.isEmpty(type)) {
            map.put("typeOf", type);
        }
        map.put("date", date);
        map.put("cCode", cCode);
        if (cbd.getId() > 0) {
            if (cbd.isdistrict()) {
                map.put("district", cbd.getId() + "");
            } else {
                map.put("area", cbd.getId() + "");
            }
        } else if (cbd.isHot() == 1) {
            map.put("isAllHot", "1");
        }
        // The latitude and longitude strings are packed into a single GPS value by
        // HttpUtil.createGpsJson.
        map.put("GPS", HttpUtil.createGpsJson(lat, lng));
        map.put("pn", page + "");
        // Pages of 20. getMyCourses asks for 10, and listCollection sends no page size.
        map.put("pSize", "20");
        // T is the device clock corrected by SplashActivity.timediffer. Since + evaluates left to
        // right, a numeric offset is added before the trailing "" turns the sum into text: a clock
        // of 1000 with an offset of 50 sends "1050".
        map.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        // Every parameter is already in the URL, so null is passed as RequestParams. The converter
        // is declared raw and returns a List<Gym> as Object.
        client.get(getSignAbsoluteUrl("gym/listGym.do", map), null, new MyJsonHttpResponseHandler(messageResponse, new IDataConverter() {
            @Override
            public Object convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONArray ja = jsonObject.optJSONArray("list");
                List<Gym> gyms;
                if (ja != null) {
                    gyms = gson.fromJson(ja.toString(), new TypeToken<List<Gym>>() {
                    }.getType());
                } else {
                    // A missing "list" array gives an empty list, not null.
                    gyms = new ArrayList<Gym>();
                }
                return gyms;
            }
        }));
    }

    /**
     * The caller may get onData(null) when the reply has no "gym" object.
     */
    public static void getGymInfo(String id, IMessageResponse<Gym> messageResponse) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        // This overload takes no RequestParams, because the signed URL already holds the whole
        // query.
        client.get(getSignAbsoluteUrl("gym/info.do", map), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<Gym>() {
            @Override
            public Gym convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONObject jo = jsonObject.optJSONObject("gym");
                Gym gym = null;
                if (jo != null) {
                    gym = gson.fromJson(jo.toString(), Gym.class);
                }
                return gym;
            }
        }));
    }

    /**
     * Sends the scanned code with GPS and T. The whole RST object is mapped onto Sign, and a null
     * RST gives null.
     */
    public static void getSignInfo(String QRCode, String lat, String lnt, IMessageResponse<Sign> messageResponse) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("QRCode", QRCode);
        map.put("GPS", HttpUtil.createGpsJson(lat, lnt));
        map.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        client.get(getSignAbsoluteUrl("user/scanSign.do", map), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<Sign>() {
            @Override
            public Sign convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                Sign sign = null;
                if (jsonObject != null) {
                    sign = gson.fromJson(jsonObject.toString(), Sign.class);
                }
                return sign;
            }
        }));
    }

    /**
     * Courses come from "classList" here, unlike the "list" array most other calls read. A missing
     * array gives an empty list.
     */
    public static void listGymClass(String id, String date, IMessageResponse<List<Course>> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("date", date);
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        client.get(getSignAbsoluteUrl("gym/listClass.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<List<Course>>() {
            @Override
            public List<Course> convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONArray ja = jsonObject.optJSONArray("classList");
                List<Course> courses = new ArrayList<>();
                if (ja != null) {
                    courses = gson.fromJson(ja.toString(), new TypeToken<List<Course>>() {
                    }.getType());
                }
                return courses;
            }
        }));
    }

    /**
     * Reads the "classInfo" object and passes null to the caller when it is missing.
     */
    public static void getCourseDetail(String classId, IMessageResponse<Course> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("classId", classId);
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        client.get(getSignAbsoluteUrl("class/info.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<Course>() {
            @Override
            public Course convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONObject jo = jsonObject.optJSONObject("classInfo");
                Course course = null;
                if (jo != null) {
                    course = gson.fromJson(jo.toString(), Course.class);
                }
                return course;
            }
        }));
    }

    /**
     * isCancel is sent as isDelete: 1 cancels, 0 books. There is no converter, so success gives
     * onData(null).
     */
    public static void orderCourse(int gymId, int classId, boolean isCancel, IMessageResponse<Void> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("gymId", gymId + "");
        params.put("classId", classId + "");
        params.put("isDelete", (isCancel ? 1 : 0) + "");
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        client.get(getSignAbsoluteUrl("class/order.do", params), new MyJsonHttpResponseHandler(messageResponse, null));
    }

    /**
     * This request is unsigned, so it works while logged out. The whole RST object becomes an
     * Update.
     */
    public static void updateApk(String model, IMessageResponse<Update> messageResponse) {
        RequestParams params = new RequestParams();
        params.put("model", model);
        client.get(getAbsoluteUrl("version/check.do"), params, new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<Update>() {
            @Override
            public Update convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                Update update = gson.fromJson(jsonObject.toString(), Update.class);
                return update;
            }
        }));
    }

    /**
     * Same shape as listGym but against order/list.do, with a page size of 10.
     */
    public static void getMyCourses(int type, String lat, String lng, int pn, IMessageResponse<List<Course>> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", type + "");
        params.put("GPS", HttpUtil.createGpsJson(lat, lng));
        params.put("pn", pn + "");
        params.put("pSize", "10");
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        client.get(getSignAbsoluteUrl("order/list.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<List<Course>>() {
            @Override
            public List<Course> convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONArray ja = jsonObject.optJSONArray("list");
                List<Course> courses = new ArrayList<>();
                if (ja != null) {
                    courses = gson.fromJson(ja.toString(), new TypeToken<List<Course>>() {
                    }.getType());
                }
                return courses;
            }
        }));
    }

    /**
     * Sends no mobile and no channel, unlike getBundleSan. A success still updates SID and KEY
     * through TokenConverter.
     */
    public static void getAuthorizationInfo(String type, String openId, String api_version, String deviceId, IMessageResponse<User> messageResponse) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("openId", openId);
        params.put("v", api_version);
        params.put("mt", android.os.Build.MODEL);
        params.put("dev", deviceId);
        client.get(getAbsoluteUrl("auth/login.do"), params, new MyJsonHttpResponseHandler(messageResponse, new TokenConverter()));
    }

    /**
     * @param gymId    该健身房ID
     * @param isDelete true删除 false：新增
     */
    public static void operateCollection(int gymId, boolean isDelete, IMessageResponse<Void> messageResponse) {
        // There is no converter, so a successful change is reported as onData(null).
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("gymId", gymId + "");
        params.put("isDelete", (isDelete ? 1 : 0) + "");
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        client.get(getSignAbsoluteUrl("user/collection.do", params), new MyJsonHttpResponseHandler(messageResponse, null));
    }

    /**
     * pn, GPS and T are the only parameters sent.
     */
    public static void listCollection(int page, String lat, String lng, IMessageResponse<List<Gym>> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pn", page + "");
        params.put("GPS", HttpUtil.createGpsJson(lat, lng));
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");

        // A missing "list" array gives an empty list.
        client.get(getSignAbsoluteUrl("user/listCollection.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<List<Gym>>() {
            @Override
            public List<Gym> convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONArray ja = jsonObject.optJSONArray("list");
                List<Gym> gyms = new ArrayList<>();
                if (ja != null) {
                    gyms = gson.fromJson(ja.toString(), new TypeToken<List<Gym>>() {
                    }.getType());
                }
                return gyms;
            }
        }));
    }

    /**
     * T is put first here, so it leads the query text and the signed string. The other values go
     * out exactly as given.
     */
    public static void redPacket(String id, String activityId, String type, String available, IMessageResponse<List<RedPacket>> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        params.put("id", id);
        params.put("activityId", activityId);
        params.put("type", type);
        params.put("available", available);

        client.get(getSignAbsoluteUrl("coupon/list.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<List<RedPacket>>() {
            @Override
            public List<RedPacket> convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                JSONArray ja = jsonObject.optJSONArray("list");
                List<RedPacket> redPackets = new ArrayList<>();
                if (ja != null) {
                    redPackets = gson.fromJson(ja.toString(), new TypeToken<List<RedPacket>>() {
                    }.getType());
                }
                return redPackets;
            }
        }));
    }

    /**
     * Both values go out as given. There is no converter, so success is reported as onData(null).
     */
    public static void refreshRedPacket(String couponId, String isShare, IMessageResponse<Void> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        params.put("couponId", couponId);
        params.put("isShare", isShare);
        client.get(getSignAbsoluteUrl("update/coupon.do", params), new MyJsonHttpResponseHandler(messageResponse, null));
    }

    /**
     * Only T is in the signed URL query. The phone and content go in the POST body, which is not
     * part of the signed text.
     */
    public static void sendUserOpinion(String phone, String content, IMessageResponse<Void> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        RequestParams postParams = new RequestParams();
        postParams.put("telephone", phone);
        postParams.put("content", content);
        client.post(getSignAbsoluteUrl("user/opinion.do", params), postParams, new MyJsonHttpResponseHandler(messageResponse, null));
    }

    /**
     * Builds a fresh User from the "user" object, or null when it is absent. Unlike
     * TokenConverter, it does not touch the managed user's SID and KEY.
     */
    public static void getUserDetail(IMessageResponse<User> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        client.get(getSignAbsoluteUrl("user/detail.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<User>() {
            @Override
            public User convert(JSONObject jsonObject) {
                JSONObject userJo = jsonObject.optJSONObject("user");
                Gson gson = new Gson();
                User user = null;
                if (userJo != null) {
                    user = gson.fromJson(userJo.toString(), User.class);
                }
                return user;
            }
        }));
    }

    /**
     * @param orderNumber 要取消的订单号
     */
    public static void canclePay(String orderNumber, IMessageResponse messageResponse) {
        // The raw IMessageResponse allows any callback type. It gets onData(null) on success.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        params.put("orderNumber", orderNumber);
        client.get(getSignAbsoluteUrl("order/cancel.do", params), new MyJsonHttpResponseHandler(messageResponse, null));
    }

    /**
     * Only the server call is made here. The local user's sid and key are left as they are.
     */
    public static void logout(IMessageResponse messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        client.get(getSignAbsoluteUrl("user/logout.do", params), new MyJsonHttpResponseHandler(messageResponse, null));
    }

    /**
     * @param red_id 红包id
     */
    public static void wxPayOrderTrade(int goodsId, String red_id, IMessageResponse<WeixinPay> messageResponse) {
        // The quantity is always 1. A null coupon is sent as an empty couponId, so the key is
        // still present and signed.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("goodsNum", "1");
        params.put("goodsId", goodsId + "");
        params.put("couponId", red_id == null ? "" : red_id);
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        // The whole RST object is mapped onto WeixinPay.
        client.get(getSignAbsoluteUrl("wxPay/orderTrade.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<WeixinPay>() {
            @Override
            public WeixinPay convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                WeixinPay pay = null;
                if (jsonObject != null) {
                    pay = gson.fromJson(jsonObject.toString(), WeixinPay.class);
                }
                return pay;
            }
        }));
    }

    /**
     * @param orderNumber 微信生成的订单号
     */
    public static void wxPayOrderQuery(String pay_type, String orderNumber,IMessageResponse<Boolean> messageResponse) {
        // The caller gets the RST field trade_state. optBoolean yields false when the field is
        // missing or cannot be read as a boolean.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("payType", pay_type);
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        client.get(getSignAbsoluteUrl("wxPay/orderQuery.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<Boolean>() {
            @Override
            public Boolean convert(JSONObject jsonObject) {
                boolean state = jsonObject.optBoolean("trade_state",false);
                return state;
            }
        }));
    }

    /**
     * Same parameter order and coupon handling as wxPayOrderTrade, with the reply mapped onto
     * AliPay.
     */
    public static void aliPayOrderTrade(int goodsId, String red_id, IMessageResponse<AliPay> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("goodsNum", "1");
        params.put("goodsId", goodsId + "");
        params.put("couponId", red_id == null ? "" : red_id);
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        client.get(getSignAbsoluteUrl("aliPay/orderTrade.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<AliPay>() {
            @Override
            public AliPay convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                AliPay pay = null;
                if (jsonObject != null) {
                    pay = gson.fromJson(jsonObject.toString(), AliPay.class);
                }
                return pay;
            }
        }));
    }

    /**
     * @param orderNumber 支付宝生成的订单号
     */
    public static void aliPayOrderQuery(String pay_type, String orderNumber,IMessageResponse<Boolean> messageResponse) {
        // Same query and trade_state reading as wxPayOrderQuery, against the aliPay endpoint.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("payType", pay_type);
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        client.get(getSignAbsoluteUrl("aliPay/orderQuery.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<Boolean>() {
            @Override
            public Boolean convert(JSONObject jsonObject) {
                boolean state = jsonObject.optBoolean("trade_state",false);
                return state;
            }
        }));
    }

    /**
     * @param couponId 红包id
     */
    public static void accountOrderTrade(String couponId, IMessageResponse<AccountPay> messageResponse) {
        // Quantity and goods id are both fixed at "1". The coupon id is put into the map as given.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("goodsNum", "1");//购买数量
        params.put("goodsId", "1");
        params.put("couponId", couponId == null ? null : couponId);//优惠券id,可不传
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        client.get(getSignAbsoluteUrl("accountPay/orderTrade.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<AccountPay>() {
            @Override
            public AccountPay convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                AccountPay pay = null;
                if (jsonObject != null) {
                    // Writes the raw order reply to the debug log before mapping it onto
                    // AccountPay.
                    Log.d("------>", jsonObject.toString());
                    pay = gson.fromJson(jsonObject.toString(), AccountPay.class);
                }
                return pay;
            }
        }));
    }

    /**
     * The type argument is sent as goodsId, and the whole RST object becomes an Upgrade.
     */
    public static void upgradePay(int type, IMessageResponse<Upgrade> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("goodsId", type + "");
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        client.get(getSignAbsoluteUrl("order/price.do", params), new MyJsonHttpResponseHandler(messageResponse, new IDataConverter<Upgrade>() {
            @Override
            public Upgrade convert(JSONObject jsonObject) {
                Gson gson = new Gson();
                Upgrade upgrade = null;
                if (jsonObject != null) {
                    upgrade = gson.fromJson(jsonObject.toString(), Upgrade.class);
                }
                return upgrade;
            }
        }));
    }

    /**
     * There is no converter, so a successful code check is reported as onData(null).
     */
    public static void addCoupon(String activityCode, IMessageResponse<Void> messageResponse) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("activityCode", activityCode);
        params.put("T", System.currentTimeMillis() + SplashActivity.timediffer + "");
        client.get(getSignAbsoluteUrl("activity/checkCode.do", params), new MyJsonHttpResponseHandler(messageResponse, null));
    }

    /**
     * Turns the library's callbacks into IMessageResponse calls. The raw fields let the
     * converter's result go to onData without a type check.
     */
    private static class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
        private final IMessageResponse messageResponse;
        private final IDataConverter dataConverter;

        /**
         * A null converter means the caller only learns about success, through onData(null).
         */
        public MyJsonHttpResponseHandler(IMessageResponse messageResponse, IDataConverter dataConverter) {
            this.messageResponse = messageResponse;
            this.dataConverter = dataConverter;
        }

        /**
         * Used by validPhone, which has no result data.
         */
        public MyJsonHttpResponseHandler(IMessageResponse messageResponse) {
            this(messageResponse, null);
        }

        /**
         * Only the JSONObject success body is handled here. The envelope decides the outcome, not
         * the HTTP status. A success runs the converter, and a failed envelope goes to onError
         * with its code and mapped message.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            MyHttpResponse httpResponse = MyHttpResponse.parse(response);
            if (httpResponse.isSuccess()) {
                if (dataConverter == null) {
                    messageResponse.onData(null);
                } else {
                    JSONObject data = httpResponse.RST;
                    // TokenConverter gets the TKN object, and every other converter gets RST. A
                    // login reply holding {"TKN":{"SID":...,"KEY":...}} therefore reaches
                    // TokenConverter as that inner object.
                    if (dataConverter instanceof TokenConverter) {
                        data = httpResponse.TKN;
                    }
                    messageResponse.onData(dataConverter.convert(data));
                }
            } else {
                messageResponse.onError(httpResponse.CODE, httpResponse.MSG);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // On 403 a background sign-in starts first. The failed request is not sent again here,
            // and the caller still gets the network error below.
            if (statusCode == 403) {
                Valid();
            }
            // The caller gets the fixed network-error code and its message whatever the status or
            // body.
            messageResponse.onError(HttpCode.NETWORK_ERROR, HttpCode.getErrorMessage(HttpCode.NETWORK_ERROR));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Same handling as above, for error bodies the library hands over as text.
            if (statusCode == 403) {
                Valid();
            }
            messageResponse.onError(HttpCode.NETWORK_ERROR, HttpCode.getErrorMessage(HttpCode.NETWORK_ERROR));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Same handling again, for error bodies that arrive as a JSON array.
            if (statusCode == 403) {
                Valid();
            }
            messageResponse.onError(HttpCode.NETWORK_ERROR, HttpCode.getErrorMessage(HttpCode.NETWORK_ERROR));
        }

    }

    /**
     * Changes and returns the UserManager user instead of building a new one. A missing SID or KEY
     * field is stored as "" because of optString.
     */
    public static class TokenConverter implements IDataConverter<User> {

        @Override
        public User convert(JSONObject jsonObject) {
            User user = UserManager.getInstance().getUser();
            user.setSid(jsonObject.optString("SID"));
            user.setKey(jsonObject.optString("KEY"));
            return user;
        }
    }

    /**
     * Holds one parsed reply envelope. RST carries the result data and TKN the session token data.
     */
    private static class MyHttpResponse {
        public String CODE;
        public String MSG;
        public JSONObject RST;
        public JSONObject TKN;

        public boolean isSuccess() {
            // An empty code counts as success. That includes a reply with no MSG field, since
            // optString returns "" when the field is missing.
            return "".equals(CODE) || HttpCode.SUCCESS.equals(CODE);
        }

        public static MyHttpResponse parse(JSONObject response) {
            MyHttpResponse httpResponse = new MyHttpResponse();
            // The status code is read from the field named "MSG". The human-readable text is then
            // looked up from that code through HttpCode.
            httpResponse.CODE = response.optString("MSG");
            httpResponse.MSG = HttpCode.getErrorMessage(httpResponse.CODE);
            // For this one code, the server's own errorMsg replaces the looked-up text.
            if("8888".equals(httpResponse.CODE)){
                httpResponse.MSG = response.optString("errorMsg");
            }
            // Both are null when the key is missing or does not hold an object.
            httpResponse.RST = response.optJSONObject("RST");
            httpResponse.TKN = response.optJSONObject("TKN");
            return httpResponse;
        }
    }

    /**
     * Maps the envelope object the handler chose onto the caller's result type, inside the
     * library's response callback.
     */
    public static interface IDataConverter<T> {
        public T convert(JSONObject jsonObject);
    }

    /**
     * The caller gets either the converted result or an error code with its message.
     */
    public interface IMessageResponse<T> {
        public void onData(T t);

        public void onError(String errorCode, String errorMessage);
    }
}
