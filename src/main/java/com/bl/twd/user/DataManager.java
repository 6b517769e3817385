/*
 * Supplies the app's screens with fixed option lists and with configuration loaded from the
 * server, through one shared instance. Fixed lists are either built anew on each call, or filled
 * once into instance fields and then handed back as the same list object. Network loaders
 * serialize a small parameter map, send it through NetworkRequest with a numeric request code,
 * parse the reply with Gson, and pass the result to a NetCallback. Most loaders keep the result in
 * a field or in a map keyed by a type string, so later calls answer at once without a request. The
 * caches have no locking, and homeExampleList and serverPathCache are each written by two
 * different methods.
 */
package com.bl.twd.user;

import android.content.Context;

import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.contract.DataProvider;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.NetCallback;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.AICopyWritingStyleScaleExample;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bl.twd.network.bean.BaseDataResultBean;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.network.bean.BaseNetListBean2;
import com.bl.twd.network.bean.Comment;
import com.bl.twd.network.bean.CreativeAvatarStyleBean;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.network.bean.GoodMixedeSampleInfoRsp;
import com.bl.twd.network.bean.HomeExampleResult;
import com.bl.twd.network.bean.MakeMoneyStrategyBean;
import com.bl.twd.network.bean.MarketStyleAndBgsResult;
import com.bl.twd.network.bean.MaterialTypeBean;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.network.bean.PhotoSingingDataRsp;
import com.bl.twd.network.bean.PortraitAndIDCardsResult;
import com.bl.twd.network.bean.PyExampleBean;
import com.bl.twd.network.bean.Resolution2;
import com.bl.twd.network.bean.SizeItem;
import com.bl.twd.network.bean.SubTitlesAnimation;
import com.bl.twd.network.bean.SzrAiCreateStyleExampleItem;
import com.bl.twd.network.bean.SzrAiCreateWenbenExampleItem;
import com.bl.twd.network.bean.SzrCreateWayDataItem;
import com.bl.twd.network.bean.SzrDataItem;
import com.bl.twd.network.bean.SzrVideoSetData;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.TextColorStyle;
import com.bl.twd.network.bean.VideoBackdropBean;
import com.bl.twd.network.bean.VideoTextExampleBean;
import com.bl.twd.network.bean.VideoVfxTypeBeans;
import com.bl.twd.network.bean.WorkTaskBean3;
import com.bl.twd.network.bean.draw.IDCardReplacementBean;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsonlog.util.print.ResponseLogger;

/**
 * Reached only through getInstance, so every list and cache field below exists once, in the single
 * shared instance, and changes made through one caller are seen by all others.
 */
public class DataManager implements DataProvider {
    public static String TAG = "DataManager";
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile DataManager instance;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private DataManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made while
     * holding the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new list on every call, so callers may change it freely. Entries 2 and 4 share the
     * same label but differ in pixel size and use, so callers must tell them apart by id, not by
     * label.
     */
    public List<TextBean> getIdPhotoTypes() {
        List<TextBean> idPhotoTypes = new ArrayList<>();
        idPhotoTypes.add(new TextBean(1, "1寸照", "295×413px", "身份证|户口本|结婚证"));
        idPhotoTypes.add(new TextBean(2, "2寸照", "413×579px", "护照|港澳通行证|签证"));
        idPhotoTypes.add(new TextBean(3, "小1寸照", "259×377px", "驾驶证|行驶证|退伍军人证"));
        idPhotoTypes.add(new TextBean(4, "2寸照", "413×531px", "学位证|学历证|教师资格证"));
        return idPhotoTypes;
    }

    /**
     * Delegates straight to DbManager without caching, so each call reflects the current database
     * contents.
     */
    public List<MaterialTypeBean> getMaterialTypes() {
        return DbManager.getInstance().getMaterialTypes();
    }


    /**
     * Uses the videoVfxTypeBeans field as its cache, with null meaning not loaded. The first call
     * sends request 1197 and stores the parsed data; later calls pass the stored object to the
     * callback at once, without a request. Two calls made before the first reply each send their
     * own request, and the later reply overwrites the field.
     */
    public void loadVideoVfxTypes(NetCallback<VideoVfxTypeBeans> callback) {
        if (videoVfxTypeBeans == null) {
            Map<String, String> params = new HashMap<>();
            params.put("content", "videoVfxTypePro");

            // The map is turned into a JSON string before sending. Several loaders in this class
            // send this same request code and use the content value to choose which data comes
            // back.
            NetworkRequest.send(BaseApplication.getAppContext(), "1197", GsonUtils.beanToJson(params), new ResponseCallback() {
                @Override
                public void onFailed(String error) {
                    if (callback != null) callback.onError(error);
                }

                @Override
                public void onSuccess(String result) {
                    // The anonymous TypeToken subclass keeps the full generic type
                    // BaseNetBean<VideoVfxTypeBeans>. Gson needs it because a plain class literal
                    // loses the type argument at runtime.
                    BaseNetBean<VideoVfxTypeBeans> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<VideoVfxTypeBeans>>() {
                    }.getType());
                    // The data is stored even when no callback was given, unlike most loaders
                    // here. If the reply holds no data, the field stays null and the next call
                    // requests again.
                    videoVfxTypeBeans = baseNetBean.getData();
                    if (callback != null) callback.onSuccess(videoVfxTypeBeans);
                }
            });
        } else if (callback != null) {
            callback.onSuccess(videoVfxTypeBeans);
        }
    }

    /**
     * Cache for loadVideoVfxTypes; null until a reply with data has been stored.
     */
    private VideoVfxTypeBeans videoVfxTypeBeans;

    /**
     * Returns a fresh list of six format names each time, so selection state set on one list never
     * reaches another caller.
     */
    public List<TextBean> getAudioFormats() {
        List<TextBean> audioFormats = new ArrayList<>();
        audioFormats.add(new TextBean("mp3"));
        audioFormats.add(new TextBean("aac"));
        audioFormats.add(new TextBean("wav"));
        audioFormats.add(new TextBean("flac"));
        audioFormats.add(new TextBean("m4a"));
        audioFormats.add(new TextBean("wma"));
        return audioFormats;
    }


    /**
     * A single shared list that getSubTitleAnimations empties and refills, so any list a caller
     * received earlier is the same object and changes under it on the next call.
     */
    private List<SubTitlesAnimation> subTitleAnimations = new ArrayList<>();

    /**
     * Clearing before adding keeps the list at exactly four entries however often this runs, and
     * resets each entry's flag to false, because new objects replace the old ones.
     */
    public List<SubTitlesAnimation> getSubTitleAnimations() {
        subTitleAnimations.clear();
        subTitleAnimations.add(new SubTitlesAnimation(0, false, "无", "https://media.example/wxapp/aixz/newxze/roll0.png"));
        subTitleAnimations.add(new SubTitlesAnimation(1, false, "上下滚动Ⅰ", "https://media.example/wxapp/aixz/newxze/roll1.gif"));
        subTitleAnimations.add(new SubTitlesAnimation(2, false, "上下滚动Ⅱ", "https://media.example/wxapp/aixz/newxze/roll2.gif"));
        subTitleAnimations.add(new SubTitlesAnimation(3, false, "波浪弹动Ⅰ", "https://media.example/wxapp/aixz/newxze/roll3.gif"));
        return subTitleAnimations;
    }

    /**
     * Filled only on the first call that finds the list empty. The chat entry is added last, after
     * id 4, giving the order 1, 3, 4, 2, and only if the service status allowed it at that moment.
     * A later change in the status does not rebuild the list.
     */
    public List<TextBean> getTwToolList() {
        if (twToolList.isEmpty()) {
            twToolList.add(new TextBean(1, "表情包推文", R.mipmap.ic_tools_bqbtw));
            twToolList.add(new TextBean(3, "滚动推文", R.mipmap.ic_tools_gdtw));
            twToolList.add(new TextBean(4, "情感推文", R.mipmap.icon_qgtw));
            if (!ServiceStatusManager.getInstance().isChatTweetDisabled()) {
                twToolList.add(new TextBean(2, "聊天推文", R.mipmap.ic_tools_lttw));
            }
        }
        return twToolList;
    }

    /**
     * Filled once when empty; later calls return the same list object with the same three entries.
     */
    public List<TextBean> getAudioToolList() {
        if (audioToolList.isEmpty()) {
            audioToolList.add(new TextBean(1, "音频提取", R.mipmap.ic_tools_yptq));
            audioToolList.add(new TextBean(2, "格式转换", R.mipmap.ic_tools_spzh));
            audioToolList.add(new TextBean(3, "音频加速", R.mipmap.ic_tools_ypjs));
        }
        return audioToolList;
    }

    /**
     * Uses idCardCategories as its cache, with an empty list meaning not loaded. A reply whose
     * category list is itself empty therefore leaves the cache looking unloaded, and the next call
     * sends request 1233 again. Failures are passed on through onError.
     */
    public void loadIdCardCategories(NetCallback<List<IDCardReplacementBean.Category>> callback) {
        if (idCardCategories.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            NetworkRequest.send(BaseApplication.getAppContext(), "1233", GsonUtils.beanToJson(params), new ResponseCallback() {
                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    ResponseLogger.log(result);
                    // Parses the reply into IDCardReplacementBean directly, not into a generic
                    // wrapper, so getData here is that bean's own accessor.
                    IDCardReplacementBean idCardReplacementBean = GsonUtils.buildGson().fromJson(result, IDCardReplacementBean.class);
                    // The categories are cached only when a callback is present and the reply has
                    // them. Otherwise the cache stays empty, so the next call requests again.
                    if (idCardReplacementBean == null || idCardReplacementBean.getData() == null || callback == null) {
                        return;
                    }
                    // Replaces the field's reference with the parsed list, so the initial empty
                    // ArrayList is dropped. Later calls hand out the list that came from the
                    // reply.
                    idCardCategories = idCardReplacementBean.getData();
                    callback.onSuccess(idCardCategories);
                }
            });
        } else if (callback != null) {
            callback.onSuccess(idCardCategories);
        }
    }

    private List<IDCardReplacementBean.Category> idCardCategories = new ArrayList<>();

    /**
     * Built fresh on each call. The last entry uses id -999, outside the run 1 to 6 used by the
     * other styles, so code matching on ids can single it out.
     */
    public List<TextBean> getWritingStyles() {
        List<TextBean> sizeList = new ArrayList<>();
        sizeList.add(new TextBean(1, "幽默"));
        sizeList.add(new TextBean(2, "惊悚"));
        sizeList.add(new TextBean(3, "写实"));
        sizeList.add(new TextBean(4, "离奇"));
        sizeList.add(new TextBean(5, "激情"));
        sizeList.add(new TextBean(6, "平实"));
        sizeList.add(new TextBean(-999, "自定义"));
        return sizeList;
    }

    /**
     * Empties the shared sessionTextList and returns that same object, so whatever a caller adds
     * to the result is stored in the field itself.
     */
    public List<TextBean> resetSessionTexts() {
        sessionTextList.clear();
        return sessionTextList;
    }

    /**
     * No cache: each call sends request 1197 with the given content type. Only onSuccess is
     * overridden, so on failure the callback gets nothing from this method, and the base
     * ResponseCallback decides what happens.
     */
    public void loadCopyWritingStyle(String type, NetCallback<AICopyWritingStyleScaleExample> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("content", type);
        NetworkRequest.send(BaseApplication.getAppContext(), "1197", GsonUtils.beanToJson(params), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetBean<AICopyWritingStyleScaleExample> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                }.getType());
                if (callback != null) callback.onSuccess(baseNetBean.getData());
            }
        });
    }

    /**
     * Filled once. The ids are not in display order (21, 22, 11, 12, 13, 1), so callers must react
     * to a tap by the entry's id, not by its position.
     */
    public List<TextBean> getPictureToolList() {
        if (pictureToolList.isEmpty()) {
            pictureToolList.add(new TextBean(21, "图片橡皮擦", R.mipmap.icon_tools_clear));
            pictureToolList.add(new TextBean(22, "AI抠图", R.mipmap.icon_tools_ai_cuout));
            pictureToolList.add(new TextBean(11, "照片换底色", R.mipmap.icon_tools_pic_base_color));
            pictureToolList.add(new TextBean(12, "图片清晰化", R.mipmap.icon_tools_becomes_clearer));
            pictureToolList.add(new TextBean(13, "照片换装", R.mipmap.icon_tools_replacement));
            pictureToolList.add(new TextBean(1, "封面生成", R.mipmap.ic_tools_slfm));
        }
        return pictureToolList;
    }

    /**
     * Built fresh. The third float argument is width divided by height, and the last string is the
     * matching pixel size. For example, 720/1280 = 0.5625 for 9:16 and 768/1024 = 0.75 for 3:4.
     * The first entry has id 0, -1F and "*x*" in place of a real ratio and size, and an icon from
     * mipmap instead of drawable.
     */
    public List<TextBean> getCustomRatioOptions() {
        List<TextBean> ratios = new ArrayList<>();
        ratios.add(new TextBean(0, "自定义", R.mipmap.shape_video_radio, -1F, "*x*"));
        // Writing 1F makes the division floating point. In integer arithmetic, 9 / 16 would be 0.
        ratios.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9 * 1F / 16, "720x1280"));
        // The long literal rounds to the nearest float, about 1.7777778, which equals 1280/720 in
        // float precision.
        ratios.add(new TextBean(4, "16:9", R.drawable.shape_video_radio2, 1.77777777777777777778F, "1280x720"));
        // The int 1 is widened to 1.0F to fit the float parameter, matching 720/720.
        ratios.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1, "720x720"));
        ratios.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 0.75F, "768x1024"));
        ratios.add(new TextBean(5, "4:3", R.drawable.shape_video_radio5, 1.33333333333333333333F, "1024x768"));
        return ratios;
    }

    /**
     * Built fresh with four container names, with ids 1 to 4 in display order.
     */
    public List<TextBean> getVideoFormats() {
        List<TextBean> videoFormat = new ArrayList<>();
        videoFormat.add(new TextBean(1, "MP4"));
        videoFormat.add(new TextBean(2, "AVI"));
        videoFormat.add(new TextBean(3, "FLV"));
        videoFormat.add(new TextBean(4, "MOV"));
        return videoFormat;
    }

    /**
     * Only forwards to requestPagedData with the same arguments, so both methods send the same
     * request.
     */
    public void loadPagedData(Context context, int pageNumber, int pageSize, ResponseCallback callback) {
        requestPagedData(context, pageNumber, pageSize, callback);
    }


    /**
     * Empties the shared draftTextList and returns it, so what the caller adds ends up in the
     * field. clearDraftTexts has the same effect.
     */
    public List<TextBean> resetDraftTexts() {
        draftTextList.clear();
        return draftTextList;
    }

    /**
     * Same effect as resetDraftTexts: the shared draft list is emptied and the same object is
     * returned.
     */
    public List<TextBean> clearDraftTexts() {
        draftTextList.clear();
        return draftTextList;
    }

    /**
     * Sends request 1197 with content twToImgStyle on every call; there is no cache check. The
     * parsed data is kept in styleScaleExample before the callback runs. Failures are not passed
     * to the callback here.
     */
    public void loadTwToImgStyle(NetCallback<AICopyWritingStyleScaleExample> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("content", "twToImgStyle");
        NetworkRequest.send(BaseApplication.getAppContext(), "1197", GsonUtils.beanToJson(params), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetBean<AICopyWritingStyleScaleExample> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                }.getType());
                styleScaleExample = baseNetBean.getData();
                if (callback != null) callback.onSuccess(styleScaleExample);
            }
        });
    }

    /**
     * Holds the data from the most recent reply to loadTwToImgStyle; it is overwritten on each
     * success.
     */
    private AICopyWritingStyleScaleExample styleScaleExample;

    /**
     * Built fresh. Ids jump from 9 to 11. The fourth string is a size key that several entries
     * share: ids 5 and 7 both use LARGE_ONE_INCH at 390x567, and ids 9 and 11 both use
     * SOCIAL_SECURITY. The pixel text carries a label prefix, so it has to be stripped before it
     * can be read as numbers.
     */
    public List<SizeItem> getSizeItems() {
        List<SizeItem> sizeList = new ArrayList<>();
        sizeList.add(new SizeItem(1, "一寸", "像素尺寸:295x413", "ONE_INCH"));
        sizeList.add(new SizeItem(2, "二寸", "像素尺寸:413x579", "TWO_INCH"));
        sizeList.add(new SizeItem(3, "小一寸", "像素尺寸:260x378", "SMALL_ONE_INCH"));
        sizeList.add(new SizeItem(4, "小二寸", "像素尺寸:413x531", "SMALL_TWO_INCH"));
        sizeList.add(new SizeItem(5, "大一寸", "像素尺寸:390x567", "LARGE_ONE_INCH"));
        sizeList.add(new SizeItem(6, "大二寸", "像素尺寸:413x626", "LARGE_TWO_INCH"));
        sizeList.add(new SizeItem(7, "普通话水平测试", "像素尺寸:390x567", "LARGE_ONE_INCH"));
        sizeList.add(new SizeItem(8, "简历照片(一寸)", "像素尺寸:295x413", "ONE_INCH"));
        sizeList.add(new SizeItem(9, "社保证(无回执)", "像素尺寸:358x441", "SOCIAL_SECURITY"));
        sizeList.add(new SizeItem(11, "身份证(无回执)", "像素尺寸:358x441", "SOCIAL_SECURITY"));
        sizeList.add(new SizeItem(12, "大学报名电子照", "像素尺寸:295x413", "UNIVERSITY"));
        return sizeList;
    }

    /**
     * Filled once. Only the first entry passes true as its last argument and an empty second
     * field. The others carry an English prompt phrase and a numeric code string.
     */
    public List<SzrAiCreateStyleExampleItem> getStyleExamples() {
        if (styleExampleList.isEmpty()) {
            styleExampleList.add(new SzrAiCreateStyleExampleItem("0", "", "tongyong2", "通用", "https://assets.example/wx/tuiwen/res/shared/kk8zgpro5oty.png", true));
            styleExampleList.add(new SzrAiCreateStyleExampleItem("1", "portrait photography", "1000", "写实人物", "https://assets.example/wx/tuiwen/res/shared/.eaokur17axsrw.png", false));
            styleExampleList.add(new SzrAiCreateStyleExampleItem("4", "3d cartoon", "1003", "3D卡通", "https://assets.example/wx/tuiwen/res/shared/t9hg043lia3dkt.png", false));
        }
        return styleExampleList;
    }

    /**
     * Backing list for getStyleExamples; it keeps the same object after its first fill.
     */
    private List<SzrAiCreateStyleExampleItem> styleExampleList = new ArrayList<>();

    /**
     * The field starts as null, so the getter tests both null and empty before building the five
     * crop ratios once. The ratio floats and pixel sizes match those in getVideoRatios; only the
     * icons differ.
     */
    public List<TextBean> getCropRatios() {
        if (cropRatioList == null || cropRatioList.isEmpty()) {
            cropRatioList = new ArrayList<>();
            cropRatioList.add(new TextBean(1, "9:16", R.mipmap.icon_crop_9_16, 9 * 1F / 16, "720x1280"));
            cropRatioList.add(new TextBean(4, "16:9", R.mipmap.icon_crop_16_9, 1.77777777777777777778F, "1280x720"));
            cropRatioList.add(new TextBean(2, "1:1", R.mipmap.icon_crop_1_1, 1, "720x720"));
            cropRatioList.add(new TextBean(3, "3:4", R.mipmap.icon_crop_3_4, 0.75F, "768x1024"));
            cropRatioList.add(new TextBean(5, "4:3", R.mipmap.icon_crop_4_3, 1.33333333333333333333F, "1024x768"));
        }
        return cropRatioList;
    }

    /**
     * Created lazily by getVideoRatios. It stays separate from ratioList, although both hold equal
     * entries.
     */
    private List<TextBean> videoRatioList;

    /**
     * Same lazy pattern as getCropRatios. Ids follow 1, 4, 2, 3, 5 in display order, as in the
     * other five-ratio lists that use these ids.
     */
    public List<TextBean> getVideoRatios() {
        if (videoRatioList == null || videoRatioList.isEmpty()) {
            videoRatioList = new ArrayList<>();
            videoRatioList.add(new TextBean(1, "9:16", R.mipmap.ic_video_ratio00, 9 * 1F / 16, "720x1280"));
            videoRatioList.add(new TextBean(4, "16:9", R.mipmap.ic_video_ratio01, 1.77777777777777777778F, "1280x720"));
            videoRatioList.add(new TextBean(2, "1:1", R.mipmap.ic_video_ratio02, 1, "720x720"));
            videoRatioList.add(new TextBean(3, "3:4", R.mipmap.ic_video_ratio03, 0.75F, "768x1024"));
            videoRatioList.add(new TextBean(5, "4:3", R.mipmap.ic_video_ratio04, 1.33333333333333333333F, "1024x768"));
        }
        return videoRatioList;
    }

    private List<TextBean> cropRatioList;

    private List<Resolution2> aspectResolutions;

    /**
     * Filled once when null or empty. The first two entries share both icon and ratio 1.0F and
     * differ only in their label, so a caller that needs to recognize the free-form choice must
     * look at the label. The last value 0.5625F equals 9/16.
     */
    public List<Resolution2> getAspectResolutions() {
        if (aspectResolutions == null || aspectResolutions.isEmpty()) {
            aspectResolutions = new ArrayList<>();
            aspectResolutions.add(new Resolution2("自由", "https://assets.example/wx/tuiwen/res/shared/knei1oqsh81b1.png", 1.0F));
            aspectResolutions.add(new Resolution2("1:1", "https://assets.example/wx/tuiwen/res/shared/knei1oqsh81b1.png", 1.0F));
            aspectResolutions.add(new Resolution2("3:4", "https://assets.example/wx/tuiwen/res/shared/at8wp8t79l3b4.png", 0.75F));
            aspectResolutions.add(new Resolution2("9:16", "https://assets.example/wx/tuiwen/res/shared/e4sa1glrwe9b16.png", 0.5625F));
        }
        return aspectResolutions;
    }

    /**
     * Built fresh, so the default selection does not leak between callers. Only the fourth option
     * starts selected and is given an empty nested TextBean in mTextBean, presumably for later
     * settings; the other three have no nested bean.
     */
    public List<TextBean> getMediaOptions() {
        List<TextBean> textBeans = new ArrayList<>();
        textBeans.add(new TextBean(1, "使用相册图片", "选择相册中图片，支持多选", R.mipmap.icon_album_photo));
        textBeans.add(new TextBean(2, "使用相册视频", "选择相册中视频，仅单选", R.mipmap.icon_album_video));
        textBeans.add(new TextBean(3, "使用素材库视频", "选择素材库中视频，仅单选", R.mipmap.icon_floder2));
        TextBean textBean = new TextBean(4, "智能绘制素材", "系统自动根据文案生成画面", R.mipmap.icon_ai_camera2);
        textBean.selected = true;
        textBean.mTextBean = new TextBean();
        textBeans.add(textBean);
        return textBeans;
    }

    /**
     * Built fresh; five numbered sample passages, each with an empty third argument.
     */
    public List<TextBean> getSampleCopies() {
        List<TextBean> exampleTextList = new ArrayList<>();
        exampleTextList.add(new TextBean(1, "我用五年的时间，从傅思安的女朋友变成了他的妻子，可是他不爱我。", ""));
        exampleTextList.add(new TextBean(2, "我心存侥幸，以为自己总能感动他，却没料到，他的变心比真心来得更快。公开、明目张胆的偏心……我没能拥有的一切，都被傅思安给了那个女孩，他甚至允许，那个女孩在所有人面前欺辱我。但他不知道，攻略失败的我，就快死了。", ""));
        exampleTextList.add(new TextBean(3, "傅思安像往常一样没有回来，我躺在床上，睁着眼，看着黑漆漆的夜像雾一样笼罩着这座华丽但空荡的别墅。五年了，我还是没能让他爱上我。", ""));
        exampleTextList.add(new TextBean(4, "一股剧烈的疼痛笼罩了我，我捂住嘴角，腥甜的液体从我的手指缝里渗了出来。", ""));
        exampleTextList.add(new TextBean(5, "我没有多余的时间了，如果这个月我还不能攻略下傅思安，我就会被系统制裁，得胃癌死去。然而，手机那边迟迟不回的消息，许久没有动过的枕头，所有的所有都在提醒我，我好像注定要失败了。", ""));
        return exampleTextList;
    }

    //AI推文，文案 当前场景 主角特征数据
    public List<TextBean> getTextExamples() {
        // Built fresh with four entries that share one description and differ only in the digit at
        // the end of the name. getScriptTemplates calls this once per template, so each template
        // gets its own list.
        List<TextBean> exampleTextList = new ArrayList<>();
        exampleTextList.add(new TextBean(1, "傅思安1", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        exampleTextList.add(new TextBean(2, "傅思安2", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        exampleTextList.add(new TextBean(3, "傅思安3", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        exampleTextList.add(new TextBean(4, "傅思安4", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        return exampleTextList;
    }

    /**
     * Unlike getCustomRatioOptions and getRatioList, the ids here follow display order 1 to 5,
     * with 16:9 as id 2, so an id from this list cannot be used to look up an entry in those
     * lists.
     */
    public List<TextBean> getStandardRatioOptions() {
        List<TextBean> standardRatios = new ArrayList<>();
        standardRatios.add(new TextBean(1, "9:16", R.mipmap.icon_ratio_item_a, 9 * 1F / 16, "720x1280"));
        standardRatios.add(new TextBean(2, "16:9", R.mipmap.icon_ratio_item_b, 1.77777777777777777778F, "1280x720"));
        standardRatios.add(new TextBean(3, "1:1", R.mipmap.icon_ratio_item_c, 1, "720x720"));
        standardRatios.add(new TextBean(4, "3:4", R.mipmap.icon_ratio_item_e, 0.75F, "768x1024"));
        standardRatios.add(new TextBean(5, "4:3", R.mipmap.icon_ratio_item_d, 1.33333333333333333333F, "1024x768"));
        return standardRatios;
    }

    /**
     * Built fresh with three sources. Here the id is the second argument, and only the first entry
     * passes true.
     */
    public List<TextBean> getAlbumSourceOptions() {
        List<TextBean> albumSourceOptions = new ArrayList<>();
        albumSourceOptions.add(new TextBean("视频素材", 1, true));
        albumSourceOptions.add(new TextBean("相册视频", 2, false));
        albumSourceOptions.add(new TextBean("相册图片", 3, false));
        return albumSourceOptions;
    }

    /**
     * Sends the same request and content as loadTwToImgStyle, but keeps nothing and only forwards
     * the parsed data, so each call means a new request.
     */
    public void loadImgStyleExample(NetCallback<AICopyWritingStyleScaleExample> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("content", "twToImgStyle");
        NetworkRequest.send(BaseApplication.getAppContext(), "1197", GsonUtils.beanToJson(params), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetBean<AICopyWritingStyleScaleExample> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                }.getType());
                if (callback != null) callback.onSuccess(baseNetBean.getData());
            }
        });
    }

    /**
     * Built fresh with sixteen categories whose ids run from 11329 to 11344 without gaps; each
     * icon resource name repeats its id. The fourth argument is a border drawable, and several
     * categories reuse the same one.
     */
    public List<TextBean> getNovelCategories() {
        List<TextBean> categories = new ArrayList<>();
        categories.add(new TextBean(11329, "民间故事", R.mipmap.ic_ai_11329, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        categories.add(new TextBean(11330, "都市传奇", R.mipmap.ic_ai_11330, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        categories.add(new TextBean(11331, "江湖武侠", R.mipmap.ic_ai_11331, R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        categories.add(new TextBean(11332, "仙侠玄幻", R.mipmap.ic_ai_11332, R.drawable.stoke_ai_copy_cc2bdec_cf6f8ff_r10));
        categories.add(new TextBean(11333, "霸道总裁", R.mipmap.ic_ai_11333, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        categories.add(new TextBean(11334, "浪漫纯爱", R.mipmap.ic_ai_11334, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        categories.add(new TextBean(11335, "宫斗撕逼", R.mipmap.ic_ai_11335, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        categories.add(new TextBean(11336, "穿越重生", R.mipmap.ic_ai_11336, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        categories.add(new TextBean(11337, "惊悚恐怖", R.mipmap.ic_ai_11337, R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        categories.add(new TextBean(11338, "推理悬疑", R.mipmap.ic_ai_11338, R.drawable.stoke_ai_copy_cbcc4e2_cf6f8ff_r10));
        categories.add(new TextBean(11339, "科幻未来", R.mipmap.ic_ai_11339, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        categories.add(new TextBean(11340, "古风历史", R.mipmap.ic_ai_11340, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        categories.add(new TextBean(11341, "知识教育", R.mipmap.ic_ai_11341, R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        categories.add(new TextBean(11342, "历史人文", R.mipmap.ic_ai_11342, R.drawable.stoke_ai_copy_cb7d1e6_cf6f8ff_r10));
        categories.add(new TextBean(11343, "儿童故事", R.mipmap.ic_ai_11343, R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        categories.add(new TextBean(11344, "风景名胜", R.mipmap.ic_ai_11344, R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        return categories;
    }

    /**
     * Built fresh with three entries, ids 1 to 3 in rising resolution.
     */
    public List<TextBean> getResolutionOptions() {
        List<TextBean> resolutionOptions = new ArrayList<>();
        resolutionOptions.add(new TextBean(1, "480P"));
        resolutionOptions.add(new TextBean(2, "720P"));
        resolutionOptions.add(new TextBean(3, "1080P"));
        return resolutionOptions;
    }

    /**
     * Shared static palette, laid out twelve values per row. The first row runs from #ffffff to
     * #000000. Values are not made unique: #160A4A appears in the second and third rows, so
     * getColorPalette yields two entries with that color.
     */
    private static final List<String> colors = new ArrayList<>(Arrays.asList(
            "#ffffff", "#EBEBEB", "#D6D6D6", "#C2C2C2", "#ADADAD", "#989898", "#858585", "#5C5C5C", "#474747", "#3D3D3D", "#333333", "#000000",
            "#153649", "#081C4F", "#160A4A", "#290837", "#34091A", "#541108", "#532108", "#52350D", "#533E0F", "#646019", "#505618", "#2B3D17",
            "#1E4B60", "#122E77", "#160A4A", "#3B1351", "#4D1629", "#771E0C", "#6E2E0E", "#724C1D", "#725919", "#8A8529", "#717626", "#3E5624",
            "#2F6C8B", "#1941A3", "#270B72", "#591D75", "#6C223D", "#A62C15", "#9F431A", "#A06B25", "#9E7B27", "#C0BD3C", "#9AA338", "#597A33",
            "#3E89B0", "#2351CB", "#331B8B", "#702896", "#8A2F4E", "#CF3920", "#C95A25", "#C6842E", "#C99E35", "#F2EC4E", "#C2CE46", "#749A45",
            "#489BD1", "#295FF3", "#4824AC", "#8635AF", "#AC3A5C", "#EB512F", "#ED7330", "#F0AD3C", "#F4C946", "#FDFB68", "#DCEB5E", "#86BA55",
            "#5AC4F4", "#5084F4", "#5833E2", "#AB44E8", "#D54A7B", "#EB6A57", "#EE8D58", "#F2B857", "#F5CB5B", "#FDF77F", "#E5EC78", "#A3D16F",
            "#78D2F5", "#7FA3F9", "#7E4FF3", "#C35FF3", "#DE789D", "#EE9088", "#F2A885", "#F8C985", "#F9DA87", "#FEFA9F", "#ECF09C", "#B6DA90",
            "#A3DFF9", "#ADC4FA", "#AC8DF4", "#D593F7", "#E8A7BF", "#F4B8B0", "#F5C7B0", "#F8DBAF", "#F8E3AE", "#FEFCC1", "#F1F4BD", "#D2E8BA",
            "#D2EDFE", "#D5E0FC", "#D5C7FA", "#EBCBFC", "#F3D5DF", "#F9DCD8", "#FAE4D7", "#FBECD5", "#FCF2D7", "#FCFDDE", "#F5F8DB", "#DFEDD6"
    ));

    /**
     * Wraps each hex string in a new TextBean on each call. Selection state kept on the returned
     * entries never touches the shared static list, and the palette keeps its order, duplicates
     * included.
     */
    public List<TextBean> getColorPalette() {
        List<TextBean> palette = new ArrayList<>();
        for (String color : colors) {
            palette.add(new TextBean(color));
        }
        return palette;
    }

    /**
     * Built fresh. The last entry uses id -999, the same id getWritingStyles gives to its last
     * entry.
     */
    public List<TextBean> getAudienceOptions() {
        List<TextBean> audiences = new ArrayList<>();
        audiences.add(new TextBean(1, "上班族", ""));
        audiences.add(new TextBean(2, "大众", ""));
        audiences.add(new TextBean(3, "宝妈", ""));
        audiences.add(new TextBean(4, "贵妇", ""));
        audiences.add(new TextBean(5, "学生", ""));
        audiences.add(new TextBean(-999, "其他群体", ""));
        return audiences;
    }

    /**
     * The third argument holds the length that goes with each choice: for example, id 2 pairs a
     * one-minute label with about 300 characters, and id 3 with about 600.
     */
    public List<TextBean> getWordLimitOptions() {
        List<TextBean> wordLimitOptions = new ArrayList<>();
        wordLimitOptions.add(new TextBean(1, "不限", "不限"));
        wordLimitOptions.add(new TextBean(2, "1分钟左右", "300字左右"));
        wordLimitOptions.add(new TextBean(3, "2分钟左右", "600字左右"));
        wordLimitOptions.add(new TextBean(4, "3分钟以上", "900字以上"));
        return wordLimitOptions;
    }

    /**
     * The ids do not equal the pause length: the 1-second choice has id 4, and the 4-second choice
     * has id 5, while ids 2 and 3 match 2 and 3 seconds. Whatever reads the selection must map ids
     * to durations, not use the id as a number of seconds.
     */
    public List<TextBean> getPauseOptions() {
        List<TextBean> pauseOptions = new ArrayList<>();
        pauseOptions.add(new TextBean(1, "不停顿"));
        pauseOptions.add(new TextBean(4, "1秒"));
        pauseOptions.add(new TextBean(2, "2秒"));
        pauseOptions.add(new TextBean(3, "3秒"));
        pauseOptions.add(new TextBean(5, "4秒"));
        return pauseOptions;
    }


    /**
     * Filled once with three entries. Among the constructor values, the final boolean is true only
     * for the last entry. Later calls return the same list object.
     */
    public List<Comment> getComments() {
        if (comments.isEmpty()) {
            comments.add(new Comment(3, 1194728L, "https://storage.example/file/tuiwen/resource/avatar/image.png", "这软件太牛了，完全超出我的想象！",5, false));
            comments.add(new Comment(4, 1238945L, "https://storage.example/file/tuiwen/resource/avatar/image.png", "必须安利一下这个小程序，写文案从来没这么轻松过，脑洞大开", 5,false));
            comments.add(new Comment(5, 1123580L, "https://storage.example/file/tuiwen/resource/avatar/image.png", "生成速度超快，几乎是秒出结果，完全不耽误事。", 5,true));
        }
        return comments;
    }

    /**
     * Delegates to DbManager on each call without caching; filterMaterialsByType relies on this
     * for fresh data.
     */
    public List<DBMaterialBean> getDbMaterials() {
        return DbManager.getInstance().getMaterials();
    }

    /**
     * Built fresh with six script types, ids 1 to 6 in display order.
     */
    public List<TextBean> getAiScriptTypes() {
        List<TextBean> aiScriptTypes = new ArrayList<>();
        aiScriptTypes.add(new TextBean(1, "影视解说", R.mipmap.icon_ai_script1));
        aiScriptTypes.add(new TextBean(2, "情感语录", R.mipmap.icon_ai_script2));
        aiScriptTypes.add(new TextBean(3, "励志鸡汤", R.mipmap.icon_ai_script3));
        aiScriptTypes.add(new TextBean(4, "带货文案", R.mipmap.icon_ai_script4));
        aiScriptTypes.add(new TextBean(5, "讲解文案", R.mipmap.icon_ai_script5));
        aiScriptTypes.add(new TextBean(6, "恋爱指导", R.mipmap.icon_ai_script6));
        return aiScriptTypes;
    }

    /**
     * Filled once. Each style pairs two hex colors with the float 0.1F and a preview icon. In the
     * last entry both colors are #000000.
     */
    public List<TextColorStyle> getTextColorStyles() {
        if (textColorStyles.isEmpty()) {
            textColorStyles.add(new TextColorStyle("#FFFFFF", "#000000", 0.1F, R.mipmap.icon_text_style_a));
            textColorStyles.add(new TextColorStyle("#FDFE08", "#000000", 0.1F, R.mipmap.icon_text_style_b));
            textColorStyles.add(new TextColorStyle("#000000", "#FFFFFF", 0.1F, R.mipmap.icon_text_style_c));
            textColorStyles.add(new TextColorStyle("#FFFFFF", "#FF0000", 0.1F, R.mipmap.icon_text_style_d));
            textColorStyles.add(new TextColorStyle("#000000", "#000000", 0.1F, R.mipmap.icon_text_style_e));
        }
        return textColorStyles;
    }

    /**
     * Built fresh. The id is the second argument, from 0 to 3, and the first two entries pass
     * true.
     */
    public List<TextBean> getAiDrawSourceOptions() {
        List<TextBean> aiDraws = new ArrayList<>();
        aiDraws.add(new TextBean("AI绘画", 0, true));
        aiDraws.add(new TextBean("视频素材", 1, true));
        aiDraws.add(new TextBean("相册视频", 2, false));
        aiDraws.add(new TextBean("相册图片", 3, false));
        return aiDraws;
    }

    /**
     * Built fresh. The third argument is the id, and it does not follow display order: 0, 5, 1, 2,
     * 7, 8, with 3, 4 and 6 absent. Menu handling must therefore switch on the id.
     */
    public List<TextBean> getHomeMenuItems() {
        List<TextBean> homeMenus = new ArrayList<>();
        homeMenus.add(new TextBean("图文成片", "图片快速生成视频", 0, R.mipmap.ic_vip_menu_1));
        homeMenus.add(new TextBean("小说漫画推文", "小说一键转视频", 5, R.mipmap.ic_vip_menu_4));
        homeMenus.add(new TextBean("视频生成", "高品质视频生成", 1, R.mipmap.ic_vip_menu_2));
        homeMenus.add(new TextBean("图片生成", "AI智能创意绘画", 2, R.mipmap.ic_vip_menu_3));
        homeMenus.add(new TextBean("视频导出", "便捷下载分享", 7, R.mipmap.ic_vip_menu_5));
        homeMenus.add(new TextBean("推文工具", "推文视频创作利器", 8, R.mipmap.ic_vip_menu_6));
        return homeMenus;
    }

    /**
     * Same as getAiDrawSourceOptions with one extra entry, id 4, placed second. The ids in display
     * order run 0, 4, 1, 2, 3.
     */
    public List<TextBean> getExtendedSourceOptions() {
        List<TextBean> extendedOptions = new ArrayList<>();
        extendedOptions.add(new TextBean("AI绘画", 0, true));
        extendedOptions.add(new TextBean("AI绘画Pro", 4, true));
        extendedOptions.add(new TextBean("视频素材", 1, true));
        extendedOptions.add(new TextBean("相册视频", 2, false));
        extendedOptions.add(new TextBean("相册图片", 3, false));
        return extendedOptions;
    }

    /**
     * Built fresh with ids 0 to 2; the second and third arguments are the same text for each
     * entry.
     */
    public List<TextBean> getImageEditOptions() {
        List<TextBean> editOptions = new ArrayList<>();
        editOptions.add(new TextBean(0, "加装饰", "加装饰"));
        editOptions.add(new TextBean(1, "加文字", "加文字"));
        editOptions.add(new TextBean(2, "风格化", "风格化"));
        return editOptions;
    }

    /**
     * Returns a new, empty, mutable list on each call, so callers can add to it without touching
     * shared state.
     */
    public List<TextBean> getEmptyTextList() {
        return new ArrayList<>();
    }

    /**
     * The default label is kept for any code not listed, including "6" and the empty string. For
     * example, "7" gives the marketing label, and "9" gives the default. type must not be null,
     * because type.equals is called on it.
     */
    public String getTypeName(String type) {
        String typeName = "混剪推文";
        if (type.equals("1")) {
            typeName = "图文成片";
        } else if (type.equals("2")) {
            typeName = "小说推文";
        } else if (type.equals("3")) {
            typeName = "表情包推文";
        } else if (type.equals("4")) {
            typeName = "聊天推文";
        } else if (type.equals("5")) {
            typeName = "滚动推文";
        } else if (type.equals("7")) {
            typeName = "营销推文";
        } else if (type.equals("8")) {
            typeName = "好物混剪";
        }
        return typeName;
    }

    /**
     * "1", "2" and any unlisted tag fall through to #FF5252. For example, "5" returns #5059EA, "8"
     * returns #E013FF, and "9" returns #FF5252. A null tag throws at the first tag.equals call.
     */
    public String getCategoryColor(String tag) {
        if (!tag.equals("1") && !tag.equals("2")) {
            if (tag.equals("3")) {
                return "#2571CC";
            }
            if (tag.equals("4") || tag.equals("5")) {
                return "#5059EA";
            }
            if (tag.equals("6")) {
                return "#45A432";
            }
            if (tag.equals("7") || tag.equals("8")) {
                return "#E013FF";
            }
        }
        return "#FF5252";
    }

    /**
     * Has the same layout as getCategoryColor, except that "8" is not matched here:
     * getCategoryColor2("8") falls through to #FF7234, while getCategoryColor("8") returns
     * #E013FF.
     */
    public String getCategoryColor2(String tag) {
        if (!tag.equals("1") && !tag.equals("2")) {
            if (tag.equals("3")) {
                return "#2D8ECC";
            }
            if (tag.equals("4") || tag.equals("5")) {
                return "#9AAFFE";
            }
            if (tag.equals("6")) {
                return "#50C050";
            }
            if (tag.equals("7")) {
                return "#F47AFF";
            }
        }
        return "#FF7234";
    }

    /**
     * An empty or null type returns the list from DbManager itself, not a copy. Any other type
     * builds a new list holding only the beans whose type string equals it exactly, keeping their
     * database order.
     */
    public List<DBMaterialBean> filterMaterialsByType(String type) {
        List<DBMaterialBean> dbMaterialBeans = getDbMaterials();
        if (StringUtil.isEmpty(type)) return dbMaterialBeans;
        List<DBMaterialBean> materialBeans = new ArrayList<>();
        for (DBMaterialBean bean : dbMaterialBeans) {
            if (bean.getType().equals(type)) {
                materialBeans.add(bean);
            }
        }
        return materialBeans;
    }

    /**
     * Sends request 1184 only while homeExampleList is empty. The reply is appended to that shared
     * list, which is then returned. Only the success path reaches the callback.
     */
    @Deprecated
    public void loadHomeExamples(NetCallback<List<HomeExampleResult>> callback) {
        if (homeExampleList.isEmpty()) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "v2");
            params.put("cat_id", "8");
            NetworkRequest.send(BaseApplication.getAppContext(), "1184", GsonUtils.beanToJson(params), new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    BaseNetListBean2<HomeExampleResult> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean2<HomeExampleResult>>() {
                    }.getType());
                    // Appends rather than replaces. Since loadHomeExamplesByType("2") appends to
                    // the same list, once that method has filled it, this method finds it
                    // non-empty and returns that content without a request.
                    homeExampleList.addAll(baseNetBean.getData());
                    if (callback != null) callback.onSuccess(homeExampleList);
                }
            });
        } else if (callback != null) {
            callback.onSuccess(homeExampleList);
        }
    }

    /**
     * Package-private and shared between loadHomeExamples and loadHomeExamplesByType. It is never
     * cleared in this class, so it only grows.
     */
    List<HomeExampleResult> homeExampleList = new ArrayList<>();

    /**
     * No cache check: each call sends request 1210. For type "2", the reply is appended to the
     * shared homeExampleList and the whole list is returned, so two calls that each get five items
     * leave ten. Any other type returns only the reply's data and stores nothing.
     */
    public void loadHomeExamplesByType(String type, NetCallback<List<HomeExampleResult>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("curr_version", "3");
        params.put("type_id", type);
        NetworkRequest.send(BaseApplication.getAppContext(), "1210", GsonUtils.beanToJson(params), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetListBean2<HomeExampleResult> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean2<HomeExampleResult>>() {
                }.getType());

                // The literal comes first, so a null type is simply treated as not "2" rather than
                // throwing.
                if ("2".equals(type)) {
                    homeExampleList.addAll(baseNetBean.getData());
                    if (callback != null) callback.onSuccess(homeExampleList);
                } else {
                    if (callback != null) callback.onSuccess(baseNetBean.getData());
                }
            }
        });
    }


    private List<VideoTextExampleBean> videoTextExamples = new ArrayList<>();

    /**
     * No caching: each call sends request 1187 for the given cat_id and forwards the parsed list.
     * Failures are not passed to the callback here.
     */
    public void loadVideoTextExamples(String catId, NetCallback<List<VideoTextExampleBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cat_id", catId);
        NetworkRequest.send(BaseApplication.getAppContext(), "1187", GsonUtils.beanToJson(params), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetListBean2<VideoTextExampleBean> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean2<VideoTextExampleBean>>() {
                }.getType());
                if (callback != null) callback.onSuccess(baseNetBean.getData());
            }
        });
    }

    /**
     * The id is put into an Object map so that it serializes as a JSON number, not a string. The
     * reply is parsed straight into GoodMixedeSampleInfoRsp, with no wrapper, and logged before
     * parsing.
     */
    public void loadGoodMixedSampleInfo(int sampleId, NetCallback<GoodMixedeSampleInfoRsp> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sampleid", sampleId);
        NetworkRequest.send(BaseApplication.getAppContext(), "1224", GsonUtils.beanToJson(params), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("TAG", "onSuccess: " + result);
                GoodMixedeSampleInfoRsp sampleInfoRsp = GsonUtils.buildGson().fromJson(result, GoodMixedeSampleInfoRsp.class);
                if (callback != null) callback.onSuccess(sampleInfoRsp);
            }
        });
    }

    /**
     * Reads a bundled JSON file through FileUtil on the calling thread, and keeps the parsed list
     * in pyExampleList. If the file holds an empty array, the cache stays empty and the file is
     * read and parsed again on the next call.
     */
    public List<PyExampleBean> loadPyExamples() {
        if (pyExampleList.isEmpty()) {
            String json = FileUtil.readJson(BaseApplication.getAppContext(), "py_wenben_example.json");

            List<PyExampleBean> exampleBeans = GsonUtils.buildGson().fromJson(json, new TypeToken<List<PyExampleBean>>() {
            }.getType());
            pyExampleList.addAll(exampleBeans);
        }
        return pyExampleList;
    }

    /**
     * Cache for loadPyExamples; filled by addAll, so its reference never changes.
     */
    private List<PyExampleBean> pyExampleList = new ArrayList<>();

    // Puts the bundled preview image into the work's image folder and returns its path
    public List<String> buildImagePaths(DBWorkInfo dbWorkInfo, int index) {
        // The index is placed between plus signs: a save path of /data/w with index 3 gives
        // /data/w/+3+.jpg.
        String imagePath = dbWorkInfo.getSaveImagePath() + "/+" + index + "+.jpg";
        // Deleting first means the existence check that follows normally fails, so the bundled
        // preview is copied again on each call and replaces whatever file had that name.
        FileUtil.delFile(imagePath);
        if (!FileUtil.isExist(imagePath)) {
            FileUtil.copyResourceToPath(BaseApplication.getAppContext(), R.mipmap.bg_preview, imagePath);
        }
        List<String> imgs = new ArrayList<>();
        imgs.add(imagePath);
        return imgs;
    }


    /**
     * Built fresh with ids 1, 3 and 4, in that order; there is no id 2.
     */
    public List<TextBean> getLayoutOptions() {
        List<TextBean> layouts = new ArrayList<>();
        layouts.add(new TextBean(1, "颜色"));
        layouts.add(new TextBean(3, "排列"));
        layouts.add(new TextBean(4, "边距"));
        return layouts;
    }


    /**
     * Backing list for getTextColorStyles, filled once.
     */
    private List<TextColorStyle> textColorStyles = new ArrayList<>();
    /**
     * Created lazily by getRatioList; getCurrentResolution searches it.
     */
    private List<TextBean> ratioList;

    /**
     * Filled once when null or empty, with the same entries as getVideoRatios but as a separate
     * list object. Entry 0 (9:16) is the fallback that getCurrentResolution returns.
     */
    public List<TextBean> getRatioList() {
        if (ratioList == null || ratioList.isEmpty()) {
            ratioList = new ArrayList<>();
            ratioList.add(new TextBean(1, "9:16", R.mipmap.ic_video_ratio00, 9 * 1F / 16, "720x1280"));
            ratioList.add(new TextBean(4, "16:9", R.mipmap.ic_video_ratio01, 1.77777777777777777778F, "1280x720"));
            ratioList.add(new TextBean(2, "1:1", R.mipmap.ic_video_ratio02, 1, "720x720"));
            ratioList.add(new TextBean(3, "3:4", R.mipmap.ic_video_ratio03, 0.75F, "768x1024"));
            ratioList.add(new TextBean(5, "4:3", R.mipmap.ic_video_ratio04, 1.33333333333333333333F, "1024x768"));
        }
        return ratioList;
    }

    /**
     * Built fresh with six styles, ids 1 to 6, each with its own background icon.
     */
    public List<TextBean> getBackgroundSettings() {
        List<TextBean> backgroundSettings = new ArrayList<>();
        backgroundSettings.add(new TextBean(1, "毛毡", R.mipmap.bg_setting_1));
        backgroundSettings.add(new TextBean(2, "粘土", R.mipmap.bg_setting_2));
        backgroundSettings.add(new TextBean(3, "积木", R.mipmap.bg_setting_3));
        backgroundSettings.add(new TextBean(4, "美漫", R.mipmap.bg_setting_4));
        backgroundSettings.add(new TextBean(5, "工笔画", R.mipmap.bg_setting_5));
        backgroundSettings.add(new TextBean(6, "水彩画", R.mipmap.bg_setting_6));
        return backgroundSettings;
    }

    /**
     * Built fresh with empty labels. The first entry, id -1, reuses the same icon as id 1, so the
     * two can be told apart only by id.
     */
    public List<TextBean> getBackgroundOptions() {
        List<TextBean> backgroundSettings = new ArrayList<>();
        backgroundSettings.add(new TextBean(-1, "", R.mipmap.bg_setting_1));
        backgroundSettings.add(new TextBean(1, "", R.mipmap.bg_setting_1));
        backgroundSettings.add(new TextBean(2, "", R.mipmap.bg_setting_2));
        backgroundSettings.add(new TextBean(3, "", R.mipmap.bg_setting_3));
        backgroundSettings.add(new TextBean(4, "", R.mipmap.bg_setting_4));
        backgroundSettings.add(new TextBean(5, "", R.mipmap.bg_setting_5));
        backgroundSettings.add(new TextBean(6, "", R.mipmap.bg_setting_6));
        backgroundSettings.add(new TextBean(7, "", R.mipmap.bg_setting_7));
        backgroundSettings.add(new TextBean(8, "", R.mipmap.bg_setting_8));
        backgroundSettings.add(new TextBean(9, "", R.mipmap.bg_setting_9));
        backgroundSettings.add(new TextBean(10, "", R.mipmap.bg_setting_10));
        return backgroundSettings;
    }

    /**
     * Built fresh, in a fixed order of three entries for one track: the full mix, the vocals, and
     * the accompaniment. Each has a display label in content and an audio address in exampleUrl.
     */
    public List<ExampleBean> getSampleMusicExamples() {
        List<ExampleBean> sampleMusicExampleBeans = new ArrayList<>();
        ExampleBean exampleBean = new ExampleBean();
        exampleBean.content = "原曲 - My Heart Will Go On";
        exampleBean.exampleUrl = "https://static.example/file/tuiwen/resource/separation/20250320154707709.mp3";

        ExampleBean exampleBean1 = new ExampleBean();
        exampleBean1.content = "人声 - My Heart Will Go On";
        exampleBean1.exampleUrl = "https://static.example/file/tuiwen/resource/separation/vocals.mp3";

        ExampleBean exampleBean2 = new ExampleBean();
        exampleBean2.content = "伴奏 - My Heart Will Go On";
        exampleBean2.exampleUrl = "https://static.example/file/tuiwen/resource/separation/no_vocals.mp3";
        sampleMusicExampleBeans.add(exampleBean);
        sampleMusicExampleBeans.add(exampleBean1);
        sampleMusicExampleBeans.add(exampleBean2);
        return sampleMusicExampleBeans;
    }


    /**
     * Filled once; the ids 3, 5, 2, 6 are in display order but do not run in sequence.
     */
    public List<TextBean> getArticleToolList() {
        if (textToolList.isEmpty()) {
            textToolList.add(new TextBean(3, "文章提取", R.mipmap.ic_hot_tools_03));
            textToolList.add(new TextBean(5, "文案提取", R.mipmap.ic_tools_watq));
            textToolList.add(new TextBean(2, "AI伪原创", R.mipmap.ic_tools_wyc));
            textToolList.add(new TextBean(6, "文章分段", R.mipmap.ic_tools_wznrfd));
        }
        return textToolList;
    }

    /**
     * These final fields back the lazy getters. Each getter fills its list once when empty and
     * then returns the same object, so a caller that changes the returned list changes it for
     * every later caller.
     */
    private final List<TextBean> textToolList = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<TextBean> pictureToolList = new ArrayList<>();
    private final List<TextBean> mediaList = new ArrayList<>();
    private final List<TextBean> audioToolList = new ArrayList<>();
    private final List<TextBean> aiToolList = new ArrayList<>();
    private final List<TextBean> twToolList = new ArrayList<>();
    private final List<TextBean> otherToolList = new ArrayList<>();


    /**
     * A public, non-final array of twenty fixed display strings, each a masked ID followed by a
     * time phrase and a plan.
     */
    public String[] memberNotices = new String[]{
            "ID：16****78刚刚开通了终身会员",
            "ID：89****24  5分钟前开通了月度会员",
            "ID：53****59  24分钟前开通了年度会员",
            "ID：46****03  36分钟前开通了终身会员",
            "ID：48****92  刚刚开通了终身会员",
            "ID：73****13  43分钟前开通了月度会员",
            "ID：46****03  2小时前开通了年度会员",
            "ID：69****57  刚刚开通了终身会员",
            "ID：83****26  三小时前开通了年度会员",
            "ID：44****52  59分钟前开通了终身会员",
            "ID：80****54  4小时前开通了月度会员",
            "ID：19****26  23分钟前开通了终身会员",
            "ID：35****11  33分钟前开通了终身会员",
            "ID：14****52  35分钟前开通了月度会员",
            "ID：16****56  5小时前前开通了终身会员",
            "ID：88****23  8分钟前开通了终身会员",
            "ID：63****59  19分钟前开通了年度会员",
            "ID：13****72  28分钟前开通了月度会员",
            "ID：85****70  30分钟前开通了月度会员",
            "ID：15****43  27分钟前开通了终身会员"
    };
    /**
     * Cache for loadMakeMoneyStrategies, with empty meaning not loaded.
     */
    private List<MakeMoneyStrategyBean> makeMoneyStrategies = new ArrayList<>();

    /**
     * Filled once with two entries, ids 1 and 2.
     */
    public List<TextBean> getAiToolList() {
        if (aiToolList.isEmpty()) {
            aiToolList.add(new TextBean(1, "AI对话", R.mipmap.ic_tools_ai_dialogue));
            aiToolList.add(new TextBean(2, "推文教程", R.mipmap.ic_tools_twjc));
        }
        return aiToolList;
    }

    /**
     * Cache for loadIdCardTemplates; empty means not loaded, and the field is replaced by the
     * reply's list on success.
     */
    private List<PortraitAndIDCardsResult> idCardList = new ArrayList<>();

    /**
     * Sends request 1202 while idCardList is empty, otherwise returns the cached list at once. A
     * reply with an empty list leaves the cache looking unloaded, so the next call requests again.
     * Failures reach the callback through onError.
     */
    public void loadIdCardTemplates(NetCallback<List<PortraitAndIDCardsResult>> callback) {
        if (idCardList.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            NetworkRequest.send(BaseApplication.getAppContext(), "1202", GsonUtils.beanToJson(params), new ResponseCallback() {
                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    BaseNetBean<List<PortraitAndIDCardsResult>> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PortraitAndIDCardsResult>>>() {
                    }.getType());
                    // The result is cached only when a callback is present and the reply has data.
                    // Otherwise it returns before storing anything.
                    if (baseNetBean == null || baseNetBean.getData() == null || callback == null) {
                        return;
                    }
                    // The reference is replaced, not filled, so earlier callers keep the old empty
                    // list, and later callers receive the reply's list.
                    idCardList = baseNetBean.getData();
                    callback.onSuccess(idCardList);
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(idCardList);
            }
        }
    }

    /**
     * Cache for loadPortraitTemplates; replaced by the reply's data on success.
     */
    private List<PortraitAndIDCardsResult> portraitList = new ArrayList<>();

    /**
     * Follows the same cache pattern as loadIdCardTemplates, but with request 1203. Here only a
     * null parsed reply or a missing callback stops the store; the reply's data is stored and
     * forwarded as it is.
     */
    public void loadPortraitTemplates(NetCallback<List<PortraitAndIDCardsResult>> callback) {
        if (portraitList.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            NetworkRequest.send(BaseApplication.getAppContext(), "1203", GsonUtils.beanToJson(params), new ResponseCallback() {
                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    BaseNetBean<List<PortraitAndIDCardsResult>> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PortraitAndIDCardsResult>>>() {
                    }.getType());
                    if (baseNetBean == null || callback == null) {
                        return;
                    }
                    portraitList = baseNetBean.getData();
                    callback.onSuccess(baseNetBean.getData());
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(portraitList);
            }
        }
    }

    /**
     * Cache for loadPaintingStyles; empty means not loaded.
     */
    private List<PaintingStyleBean> paintingStyles = new ArrayList<>();

    /**
     * Sends request 1197 with content tuiWenImgStyle while paintingStyles is empty; later calls
     * get the stored list at once. Content types other than this one go through
     * loadPaintingStylesByContent, which has its own per-type cache.
     */
    public void loadPaintingStyles(NetCallback<List<PaintingStyleBean>> callback) {
        if (paintingStyles.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            params.put("content", "tuiWenImgStyle");
            NetworkRequest.send(BaseApplication.getAppContext(), "1197", GsonUtils.beanToJson(params), new ResponseCallback() {
                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    BaseNetBean<List<PaintingStyleBean>> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PaintingStyleBean>>>() {
                    }.getType());
                    // The styles are stored only when a callback is present and the reply has them,
                    // so otherwise another request follows later.
                    if (callback != null && baseNetBean != null && baseNetBean.getData() != null) {
                        paintingStyles = baseNetBean.getData();
                        callback.onSuccess(baseNetBean.getData());
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(paintingStyles);
            }
        }
    }

    /**
     * Matches on the pixel string, not on the label: "1024x768" returns the 4:3 entry (id 5). An
     * empty or null argument, or a value that matches nothing, such as "800x600", returns the
     * first entry, 9:16.
     */
    public TextBean getCurrentResolution(String resolution) {
        if (StringUtil.isEmpty(resolution)) return getInstance().getRatioList().get(0);
        List<TextBean> ratioList = getInstance().getRatioList();
        for (TextBean textBean : ratioList) {
            if (resolution.equals(textBean.resolution)) {
                return textBean;
            }
        }
        return ratioList.get(0);
    }

    /**
     * Sends request 1206 while makeMoneyStrategies is empty, otherwise returns it at once. As with
     * loadPortraitTemplates, only a null parsed reply or a missing callback prevents storing the
     * data.
     */
    public void loadMakeMoneyStrategies(NetCallback<List<MakeMoneyStrategyBean>> callback) {
        if (makeMoneyStrategies.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", "YOUR_APP_ID");
            NetworkRequest.send(BaseApplication.getAppContext(), "1206", GsonUtils.beanToJson(params), new ResponseCallback() {
                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    BaseNetBean<List<MakeMoneyStrategyBean>> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<MakeMoneyStrategyBean>>>() {
                    }.getType());
                    if (baseNetBean == null || callback == null) {
                        return;
                    }
                    makeMoneyStrategies = baseNetBean.getData();
                    callback.onSuccess(baseNetBean.getData());
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(makeMoneyStrategies);
            }
        }
    }


    /**
     * Shared list emptied by resetVideoSets and clearVideoSets; nothing in this class adds to it.
     */
    private List<SzrVideoSetData> videoSetList = new ArrayList<>();

    /**
     * Same clearing as clearVideoSets, but hands back the live list (as a Collection) so the
     * caller can refill it in place.
     */
    public Collection<SzrVideoSetData> resetVideoSets() {
        videoSetList.clear();
        return videoSetList;
    }

    /**
     * Live list handed out by getDataItems and emptied by clearDataItems; callers add to it
     * through the returned reference.
     */
    private List<SzrDataItem> dataItemList = new ArrayList<>();

    /**
     * Per-type cache for loadPhotoSinging. A missing key and a stored null both read as not
     * loaded.
     */
    private HashMap<String, PhotoSingingDataRsp> photoSingingCache = new HashMap<>();
    private List<TextBean> draftTextList = new ArrayList<>();
    private List<TextBean> sessionTextList = new ArrayList<>();

    /**
     * Uses the caller's context, not the application context. It answers from the cache when an
     * entry exists for the type; otherwise it sends request 1239 with a fixed API version. The
     * reply is cached only when a callback is present. A null parse result is cached as null,
     * which the next call treats as a miss.
     */
    public void loadPhotoSinging(Context context, String type, NetCallback<PhotoSingingDataRsp> callback) {
        if (photoSingingCache.get(type) == null) {
            Map<String, String> params = new HashMap<>();
            params.put("belongtype", type);
            params.put("apiversion", "1");
            NetworkRequest.send(context, "1239", GsonUtils.beanToJson(params), new ResponseCallback() {
                @Override
                public void onFailed(String error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    PhotoSingingDataRsp bean = GsonUtils.jsonToBean(result, PhotoSingingDataRsp.class);
                    if (callback != null) {
                        photoSingingCache.put(type, bean);
                        callback.onSuccess(bean);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(photoSingingCache.get(type));
            }
        }
    }


    /**
     * Holds the most recent successful backdrop result of any type; it is overwritten on each
     * success, while the map below keeps one entry per type.
     */
    private BaseDataResultBean<VideoBackdropBean> videoBackdropResult = null;
    /**
     * Per-type cache for loadVideoBackdrop; only replies whose code is 0 are stored.
     */
    private HashMap<String, BaseDataResultBean<VideoBackdropBean>> videoBackdropCache = new HashMap<>();

    /**
     * Requests one page of up to 999 items, so a single request is meant to return the whole set
     * for the type. A reply that fails to parse, or has a code other than 0, triggers onError with
     * an empty message and stores nothing, so the next call tries again.
     */
    public void loadVideoBackdrop(Context context, String type, NetCallback<BaseDataResultBean<VideoBackdropBean>> callback) {
        if (videoBackdropCache.get(type) != null) {
            if (callback != null) {
                callback.onSuccess(videoBackdropCache.get(type));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("type", type);
        params.put("pageSize", 999);
        // This request goes through sendWithParams with the raw map, not a JSON string as the 1197
        // requests use.
        NetworkRequest.sendWithParams(context, "13007", params, new ResponseCallback() {
            @Override
            public void onFailed(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                BaseNetListBean<VideoBackdropBean> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean<VideoBackdropBean>>() {
                }.getType());
                if (callback != null) {
                    if (baseNetBean != null && baseNetBean.getCode() == 0) {
                        videoBackdropResult = baseNetBean.getData();
                        videoBackdropCache.put(type, videoBackdropResult);
                        callback.onSuccess(videoBackdropResult);
                    } else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /**
     * Empties the shared video set list without returning it; resetVideoSets does the same and
     * returns the list.
     */
    public void clearVideoSets() {
        videoSetList.clear();
    }

    /**
     * Empties the live list that getDataItems hands out, so earlier holders of that reference see
     * it empty.
     */
    public void clearDataItems() {
        dataItemList.clear();
    }

    /**
     * Returns the field itself, not a copy; callers add to it directly.
     */
    public List<SzrDataItem> getDataItems() {
        return dataItemList;
    }

    /**
     * Filled once. Each example holds a title, a prompt, a code string ("1" or "4") and an aspect
     * ratio in the same "w:h" form used by the ratio lists.
     */
    public List<SzrAiCreateWenbenExampleItem> getWenbenExamples() {
        if (wenbenExampleList.isEmpty()) {
            wenbenExampleList.add(new SzrAiCreateWenbenExampleItem("虚拟主播", "超写实虚拟主播，28 岁亚洲女性，中长发微卷，自然裸妆，身着白色高领毛衣，背景为简约灰色渐变，眼神温柔专注，适合虚拟主播场景。", "1", "3:4"));
            wenbenExampleList.add(new SzrAiCreateWenbenExampleItem("商务数字人", "商务数字人，30 岁男性，短发西装，蓝色瞳孔，面部光影均匀，背景为纯色渐变，适合企业官网虚拟助手。", "1", "9:16"));
            wenbenExampleList.add(new SzrAiCreateWenbenExampleItem("新闻主播", "30 岁女性数字人，黑色中长发，淡妆，深蓝色职业套装，白色衬衫，站在虚拟新闻演播厅背景前，表情庄重自然，眼神平视前方，手势轻微辅助表达，光线均匀柔和。", "1", "1:1"));
            wenbenExampleList.add(new SzrAiCreateWenbenExampleItem("历史人物", "李白着白衣，持酒壶，立江边，人物面部五官要清晰可见，背景有孤帆", "4", "9:16"));
        }
        return wenbenExampleList;
    }

    private List<SzrAiCreateWenbenExampleItem> wenbenExampleList = new ArrayList<>();

    private List<SzrCreateWayDataItem> createWayItems = new ArrayList<>();

    /**
     * Empties the shared createWayItems and returns the same list for the caller to refill.
     */
    public List<SzrCreateWayDataItem> clearCreateWayItems() {
        createWayItems.clear();
        return createWayItems;
    }

    /**
     * Filled once. Ids run 5 then 1, so callers must read the id rather than the position.
     */
    public List<TextBean> getStyleModeList() {
        if (styleModeList.isEmpty()) {
            styleModeList.add(new TextBean(5, "真实自然", "保持面部特征，画面自然", R.mipmap.icon_model_aa));
            styleModeList.add(new TextBean(1, "创意艺术", "创意风格，艺术化处理", R.mipmap.icon_model_bb));
        }
        return styleModeList;
    }

    private final List<TextBean> styleModeList = new ArrayList<>();

    /**
     * Caches by the type key alone, while the request body comes from params. Two calls with the
     * same type but different params therefore get the first reply back, with no second request. A
     * reply is stored only when it parsed and a callback was given.
     */
    public void loadMarketStyles(String type, HashMap<String, String> params, NetCallback<MarketStyleAndBgsResult> callback) {
        if (marketStyleCache.get(type) != null) {
            if (callback != null) {
                callback.onSuccess(marketStyleCache.get(type));
            }
            return;
        }
        NetworkRequest.send(BaseApplication.getAppContext(), "1207", GsonUtils.beanToJson(params), new ResponseCallback() {
            @Override
            public void onFailed(String result) {
                if (callback != null) {
                    callback.onError(result);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The TypeToken here names a plain class, so it works the same as passing
                // MarketStyleAndBgsResult.class.
                MarketStyleAndBgsResult baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<MarketStyleAndBgsResult>() {
                }.getType());
                if (baseNetBean != null && callback != null) {
                    marketStyleCache.put(type, baseNetBean);
                    callback.onSuccess(baseNetBean);
                }
            }
        });
    }

    /**
     * Built fresh with three of the five ratios. The ids, drawables, ratio floats and pixel sizes
     * match the equal entries in getCustomRatioOptions.
     */
    public List<TextBean> getRatioOptions() {
        List<TextBean> ratioOptions = new ArrayList<>();
        ratioOptions.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 9 * 1F / 16, "720x1280"));
        ratioOptions.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1, "720x720"));
        ratioOptions.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 0.75F, "768x1024"));
        return ratioOptions;
    }

    /**
     * Per-type cache for loadPaintingStylesByContent; a null stored value counts as a miss.
     */
    private HashMap<String, List<PaintingStyleBean>>paintingStyleCache = new HashMap<>();
    /**
     * Sends request 1197 with the given content type when the map holds nothing for it. Whenever a
     * callback is present, the reply's data is stored even if it is null, and a null entry makes
     * the next call request again.
     */
    public void loadPaintingStylesByContent(String type, NetCallback<List<PaintingStyleBean>> callback) {
        if (paintingStyleCache.get(type) != null) {
            if (callback != null) {
                callback.onSuccess(paintingStyleCache.get(type));
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("content", type);
        NetworkRequest.send(BaseApplication.getAppContext(), "1197", GsonUtils.beanToJson(params), new ResponseCallback() {
            @Override
            public void onFailed(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String result) {
                BaseNetBean<List<PaintingStyleBean>> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<PaintingStyleBean>>>() {
                }.getType());
                if (callback != null) {
                    paintingStyleCache.put(type, baseNetBean.getData());
                    callback.onSuccess(baseNetBean.getData());
                }
            }
        });
    }


    /**
     * Shares serverPathCache with loadWorkTaskPath. If loadWorkTaskPath("x") has stored a path, a
     * later loadServerPath("x") returns that path without sending request 17113, and the reverse
     * also holds. The raw reply string is cached unparsed.
     */
    public void loadServerPath(Context context, String type, Map<String, Object> params, NetCallback<String> callback) {
        if (serverPathCache.get(type) != null) {
            if (callback != null) {
                callback.onSuccess(serverPathCache.get(type));
            }
            return;
        }
        NetworkRequest.sendRaw(context, "17113", params, new ResponseCallback() {
            @Override
            public void onFailed(String result) {
                callback.onError(result);
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    serverPathCache.put(type, result);
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Sends request 13005 on a cache miss, and takes only the server path out of the WorkTaskBean3
     * reply. An unparsed reply or missing data triggers onError with a fixed message and stores
     * nothing. A null path is stored as null, so the next call requests again.
     */
    public void loadWorkTaskPath(Context context, String type, HashMap<String, Object> params, NetCallback<String> callback) {
        if (serverPathCache.get(type) != null) {
            if (callback != null) {
                callback.onSuccess(serverPathCache.get(type));
            }
            return;
        }
        NetworkRequest.sendWithParams(context, "13005", params, new ResponseCallback() {
            @Override
            public void onFailed(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(String response) {
                BaseNetBean<WorkTaskBean3> baseNetBean = GsonUtils.buildGson().fromJson(response, new TypeToken<BaseNetBean<WorkTaskBean3>>() {
                }.getType());
                if (baseNetBean == null || baseNetBean.getData() == null) {
                    callback.onError("数据为空");
                    return;
                }
                String serverPath = baseNetBean.getData().getServerPath();
                if (callback != null) {
                    serverPathCache.put(type, serverPath);
                    callback.onSuccess(serverPath);
                }
            }
        });

    }

    /**
     * Keyed by the caller's type string; written by loadServerPath and loadWorkTaskPath, which
     * store different kinds of value (raw reply and extracted path) under the same keys.
     */
    private HashMap<String, String> serverPathCache = new HashMap<>();

    /**
     * Per-type cache for loadMarketStyles; stores parsed replies whatever params produced them.
     */
    private HashMap<String, MarketStyleAndBgsResult> marketStyleCache = new HashMap<>();

    /**
     * Built fresh. Each third value ends with the same 290-character cap text, with the chosen
     * length put in front of it for ids 2 to 4.
     */
    public List<TextBean> getWordCountOptions() {
        List<TextBean> wordCountOptions = new ArrayList<>();
        wordCountOptions.add(new TextBean(1, "不限", "不要超过290字"));
        wordCountOptions.add(new TextBean(2, "50字左右", "50字左右,不要超过290字"));
        wordCountOptions.add(new TextBean(3, "100字左右", "100字左右,不要超过290字"));
        wordCountOptions.add(new TextBean(4, "200字以上", "200字以上,不要超过290字"));
        return wordCountOptions;
    }

    /**
     * Sends request 13058 with currentPage and pageSize through sendPaged, and passes the raw
     * ResponseCallback through, so parsing the reply is left to the caller.
     */
    public void requestPagedData(Context context, int pageNumber, int pageSize, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentPage", pageNumber);
        params.put("pageSize", pageSize);
        NetworkRequest.sendPaged(context, "13058", params, callback);
    }

    /**
     * Sends request 1088 with an empty map on each call, without caching. The whole parsed wrapper
     * goes to the callback instead of getData(), so the caller gets the fields around the list as
     * well.
     */
    public void loadCreativeAvatarStyles(Context context, NetCallback<BaseNetBean<List<CreativeAvatarStyleBean>>> callback) {
        NetworkRequest.sendEmpty(context, "1088", new HashMap<>(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetBean<List<CreativeAvatarStyleBean>> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<CreativeAvatarStyleBean>>>() {
                }.getType());
                if (callback != null) callback.onSuccess(baseNetBean);
            }
        });
    }

    /**
     * Built fresh. Each of the five templates calls getTextExamples, so each holds its own new
     * list of four entries, and changing one template's list leaves the others alone.
     */
    public List<TextBean> getScriptTemplates() {
        List<TextBean> scriptTemplates = new ArrayList<>();
        scriptTemplates.add(new TextBean(1, "画面", "台词", "提示词", getTextExamples()));
        scriptTemplates.add(new TextBean(2, "画面", "我用五年的时间", "傅思安", getTextExamples()));
        scriptTemplates.add(new TextBean(3, "画面", "我用五年的时间，从傅思安的女朋友变成了他的妻子", "傅思安，婚姻问题", getTextExamples()));
        scriptTemplates.add(new TextBean(4, "画面", "我用五年的时间，从傅思安的女朋友变成了他的妻子，可是他不爱我。", "傅思安，婚姻问题，情感纠葛", getTextExamples()));
        scriptTemplates.add(new TextBean(5, "画面", "台词", "提示词", getTextExamples()));
        return scriptTemplates;
    }

    /**
     * Type 1 gives three samples in 9:16 or 16:9; any other value gives three 1:1 samples. Each
     * sample's resolution id matches a resolution returned by getResolutions with the same type,
     * for example 16:9 appears in both getTextSamples(1) and getResolutions(1).
     */
    public List<AICopyWritingStyleScaleExample.TextSamplesBean> getTextSamples(int type) {
        List<AICopyWritingStyleScaleExample.TextSamplesBean> newTextSamples = new ArrayList<>();
        if(type==1){
            AICopyWritingStyleScaleExample.TextSamplesBean item1 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            item1.setName("幻彩猫咪");
            item1.setDesc("猫咪元素简笔画，简单，写实风，一套图，炫彩迷幻，艺术风，小众，美感");
            item1.setResolutionId("9:16");
            AICopyWritingStyleScaleExample.TextSamplesBean item2 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            item2.setName("情侣壁纸");
            item2.setDesc("水墨画融合穆夏风格，二次元情侣，花，水流与霓虹烟雾融合，烟雾缭绕，柔和线条，背景纯黑，水墨意境，梦幻，超现实主义，意识流，神秘，唯美，极致细腻，超清");
            item2.setResolutionId("9:16");
            AICopyWritingStyleScaleExample.TextSamplesBean item3 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            item3.setName("皮影戏");
            item3.setDesc("超美丽梦幻，奇幻世界，童话，幽灵粒子，光谱光，一闪一闪，花卉，虚幻，皮影戏，唯美，暖色灯光开放，辐射光超高清8k，魔幻现实，结构清晰，淡彩，长焦，多次曝光，俯瞰，慕夏");
            item3.setResolutionId("16:9");
            newTextSamples.add(item1);
            newTextSamples.add(item2);
            newTextSamples.add(item3);
        }else{
            AICopyWritingStyleScaleExample.TextSamplesBean item1 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            item1.setName("白发少年");
            item1.setDesc("头像插画 五官特写 面部特写 极致光影 逆光 白色长发 少年 45度仰望天空 蓝色纯色背景 笔刷画 笔触质感 虚焦 颗粒感 朦胧感 复古 做旧 极简主义");
            item1.setResolutionId("1:1");
            AICopyWritingStyleScaleExample.TextSamplesBean item2 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            item2.setName("卡通少女");
            item2.setDesc("帮我画一个卡其色头发女生，轻小说画风，鲻鱼头，酷酷的女孩子，五官立体，棕色眼睛，瓜子脸，可爱画风，成熟靠谱的气质，简笔画手账，背景是街头涂鸦");
            item2.setResolutionId("1:1");
            AICopyWritingStyleScaleExample.TextSamplesBean item3 = new AICopyWritingStyleScaleExample.TextSamplesBean();
            item3.setName("招财猫咪");
            item3.setDesc("戴红围巾的招财猫特写, 金色铃铛项圈, 衔铜钱, 红灯笼背景, 眨眼卖萌");
            item3.setResolutionId("1:1");
            newTextSamples.add(item1);
            newTextSamples.add(item2);
            newTextSamples.add(item3);
        }
        return newTextSamples;
    }

    /**
     * Type 1 gives 9:16 and 16:9 with pixel sizes 576x1024 and 1024x576 (576/1024 = 0.5625 =
     * 9/16); any other value gives a single 1:1 entry at 1024x1024. The sizes are stored as
     * strings, so callers parse them before doing arithmetic.
     */
    public List<AICopyWritingStyleScaleExample.ResolutionsBean> getResolutions(int type) {
        List<AICopyWritingStyleScaleExample.ResolutionsBean> newResolutions = new ArrayList<>();
        if(type==1){
            AICopyWritingStyleScaleExample.ResolutionsBean r1 = new AICopyWritingStyleScaleExample.ResolutionsBean();
            r1.setName("手机壁纸");
            r1.setIcon("https://static.example/aiImg/template/tw/9%EF%BC%9A16.png");
            r1.setResolution("9:16");
            r1.setPixelW("576");
            r1.setPixelH("1024");
            AICopyWritingStyleScaleExample.ResolutionsBean r2 = new AICopyWritingStyleScaleExample.ResolutionsBean();
            r2.setName("电脑壁纸");
            r2.setIcon("https://static.example/aiImg/template/tw/16：9.png");
            r2.setResolution("16:9");
            r2.setPixelW("1024");
            r2.setPixelH("576");
            newResolutions.add(r1);
            newResolutions.add(r2);
        }else{
            AICopyWritingStyleScaleExample.ResolutionsBean r1 = new AICopyWritingStyleScaleExample.ResolutionsBean();
            r1.setName("头像/正方形");
            r1.setIcon("https://static.example/aiImg/template/tw/1%EF%BC%9A1.png");
            r1.setResolution("1:1");
            r1.setPixelW("1024");
            r1.setPixelH("1024");
            newResolutions.add(r1);

        }
        return newResolutions;
    }

    /**
     * Returns a new, empty, mutable list on each call.
     */
    public List<AiDrawInfo2> getEmptyAiDrawList() {
        return new ArrayList<>();
    }

}
