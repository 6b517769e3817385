/*
 * Shows and edits the subtitle settings for one comic script: an on/off switch, text size, a
 * colour style, an entry animation and a font, each previewed live on a stroked text view. Saved
 * values are read from the CommonSetting singleton at start. Style and font lists are filled from
 * SubtitleRepository requests; the animation list comes from DataManager. Most choices stay in
 * fields until saveSettings writes them back and posts a refresh event, but the text size is saved
 * when a seek-bar drag ends and the font when one is picked or restored. Proofreading and position
 * are separate screens that read per-script drafts from AiComicSubtitleDraftStore, and onResume
 * re-reads those drafts.
 */
package com.bl.twd.aiui.aicomic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.bills.FontAdapter;
import com.bl.twd.aiui.aicomic.repository.AiComicSubtitleDraftStore;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.callback.NetCallback;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.network.bean.FontBean;
import com.bl.twd.network.bean.SubTitlesAnimation;
import com.bl.twd.network.bean.SubTitlesStyle;
import com.bl.twd.user.DataManager;
import com.bl.twd.user.SubtitleRepository;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.DownloadUtil;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.CircleBorderImageView;
import com.bl.twd.widget.StrokeTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lib.log.core.LogUtil;

public class AiComicSubtitleSettingActivity extends BaseActivity {

    /**
     * Remote icons for the setting rows. loadIcon shows each one with Glide and uses a local
     * mipmap as both the placeholder and the error image.
     */
    private static final String CAPTION_COLOR_ICON_URL = "https://static-a.example/res/shared/5jasj1ytukdh.png";
    private static final String SIZE_ICON_URL = "https://img.example/images/2025/3/13/2025313113154%E7%BB%84%207%402x%20(2).png";
    private static final String FONT_ICON_URL = "https://img.example/images/2025/3/13/2025313113159%E7%BB%84%2011%402x.png";
    private static final String STYLE_ICON_URL = "https://static-a.example/res/shared/xq5k34dkhiys.png";
    private static final String POSITION_ICON_URL = "https://static-a.example/res/shared/usxb9g126bwz.png";
    private static final String SHOW_TEXT_ICON_URL = "https://static-a.example/res/shared/gaxotd76d7xszm.png";
    private static final String PROOFREAD_ICON_URL = "https://static-b.example/res/shared/avjlwvg8r6jd.png";

    private View rootView;
    private ImageView switchIcon;
    private ImageView showSubtitleIcon;
    private ImageView subtitleAnimIcon;
    private LinearLayout captionLayout;
    private View fontView;
    private ImageView subtitleSizeIcon;
    private ImageView subtitleStyleIcon;
    private StrokeTextView previewText;
    private SeekBar sizeSeekBar;
    private TextView sizeValue;
    private RecyclerView textStyleList;
    private RecyclerView animList;
    private RecyclerView fontList;
    private ImageView subtitleFontIcon;
    private View proofreadLayout;
    private View positionLayout;
    private ImageView proofreadIcon;
    private ImageView positionIcon;
    private TextView proofreadValue;
    private TextView positionValue;
    private TextView previewButton;
    private TextView saveButton;

    /**
     * Local copy of the on/off switch. Toggling changes only this field and the visible panels;
     * CommonSetting is written only in saveSettings.
     */
    private boolean subtitleEnabled = true;
    /**
     * Current text size, shared by the seek bar, the size label and the preview. initView replaces
     * the default with the saved value.
     */
    private int subtitleSize = 30;
    private final StyleAdapter styleAdapter = new StyleAdapter();
    private final AnimationAdapter animationAdapter = new AnimationAdapter();
    private FontAdapter fontAdapter;
    /**
     * Base URL from the font list response. applyFont puts it in front of any font URL that lacks
     * an http or https scheme.
     */
    private String fontUrlPrefix = "";
    /**
     * The activity's own list of styles. The preview and saveSettings read from it, while
     * StyleAdapter keeps a separate copy that holds the same style objects.
     */
    private final List<SubTitlesStyle> styles = new ArrayList<>();
    /**
     * Index into styles. selectStyle clamps it, and saveSettings clamps it again before reading.
     */
    private int selectedStyleIndex = 0;
    /**
     * Index into the animation adapter's items. The adapter's click callback updates it, and
     * saveSettings turns it into an animation id.
     */
    private int selectedAnimIndex = 0;
    private String scriptId = "";
    private String videoUrl = "";
    /**
     * Aspect ratio handed to the position page. It stays "9:16" unless the intent extra is
     * non-empty.
     */
    private String ratioText = "9:16";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_comic_subtitle_setting;
    }

    @Override
    protected void initView() {
        // Every later step touches these views, so they must be bound first.
        bindViews();
        applyImmersionBar(rootView);
        setTitleWithView("字幕设置");
        // Start from the saved switch and size values so that reopening the screen shows what was
        // last stored.
        subtitleEnabled = CommonSetting.instance().getIsSrt();
        subtitleSize = CommonSetting.instance().getSrtSize();
        // getStringExtra returns null when an extra is missing, so scriptId and videoUrl can be
        // null here. Later checks use TextUtils.isEmpty, which treats null as empty.
        scriptId = getIntent().getStringExtra("extra_script_id");
        videoUrl = getIntent().getStringExtra("extra_video_url");
        String ratio = getIntent().getStringExtra("extra_ratio_text");
        if (!TextUtils.isEmpty(ratio)) {
            ratioText = ratio;
        }
        sizeValue.setText(String.valueOf(subtitleSize));
        // The progress is set before the change listener is registered, so this first value does
        // not trigger onProgressChanged.
        sizeSeekBar.setProgress(subtitleSize);
        previewText.setTextSize(subtitleSize);
        refreshSwitchState();
        loadIcons();
        setupStyleList();
        setupAnimationList();
        loadFonts();
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the preview follows each progress step. Storage is written once, when the
                // drag ends.
                subtitleSize = progress;
                sizeValue.setText(String.valueOf(progress));
                previewText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writing on drag end saves the size even if the user leaves without pressing
                // save.
                CommonSetting.instance().setSrtSize(subtitleSize);
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });
        switchIcon.setOnClickListener(this::onSwitchClick);
        proofreadLayout.setOnClickListener(this::onProofreadClick);
        positionLayout.setOnClickListener(this::onPositionClick);
        previewButton.setOnClickListener(this::onPreviewClick);
        saveButton.setOnClickListener(this::onSaveClick);
        // Fills the position and proofread labels from the drafts now. onResume repeats this after
        // returning from those pages.
        updateValueTexts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the proofread or position page, so their edits to the draft
        // store show up here.
        updateValueTexts();
    }

    private void bindViews() {
        rootView = findViewById(R.id.rootView);
        switchIcon = findViewById(R.id.m_switch_iv);
        showSubtitleIcon = findViewById(R.id.iv_show_subtitle_icon);
        subtitleAnimIcon = findViewById(R.id.iv_subtitle_anim_icon);
        captionLayout = findViewById(R.id.caption_ll);
        fontView = findViewById(R.id.flFontView);
        previewText = findViewById(R.id.tvTextStyle);
        sizeSeekBar = findViewById(R.id.caption_size_sb);
        sizeValue = findViewById(R.id.caption_size_tv);
        textStyleList = findViewById(R.id.rvTextStyle);
        animList = findViewById(R.id.subtitle_anim_style);
        fontList = findViewById(R.id.rv_font);
        proofreadLayout = findViewById(R.id.layout_subtitle_proofread);
        positionLayout = findViewById(R.id.layout_subtitle_position);
        proofreadIcon = findViewById(R.id.iv_subtitle_proofread_icon);
        positionIcon = findViewById(R.id.iv_subtitle_position_icon);
        subtitleStyleIcon = findViewById(R.id.iv_subtitle_style_icon);
        subtitleSizeIcon = findViewById(R.id.iv_subtitle_size_icon);
        subtitleFontIcon = findViewById(R.id.iv_subtitle_font_icon);
        proofreadValue = findViewById(R.id.tv_subtitle_proofread_value);
        positionValue = findViewById(R.id.tv_subtitle_position_value);
        previewButton = findViewById(R.id.tv_preview);
        saveButton = findViewById(R.id.tv_save);
    }

    private void onSwitchClick(View view) {
        // Only the local flag changes. The switch state is not stored until saveSettings runs from
        // preview or save.
        subtitleEnabled = !subtitleEnabled;
        refreshSwitchState();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void refreshSwitchState() {
        // Turning subtitles off hides both the caption panel and the font panel, and turning them
        // on shows both again.
        switchIcon.setImageResource(subtitleEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
        captionLayout.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
        fontView.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
    }

    private void loadIcons() {
        loadIcon(showSubtitleIcon, SHOW_TEXT_ICON_URL, R.mipmap.icon_show_text);
        loadIcon(subtitleAnimIcon, CAPTION_COLOR_ICON_URL, R.mipmap.ic_caption_color);
        loadIcon(proofreadIcon, PROOFREAD_ICON_URL, R.mipmap.ic_subtitles_text_nor);
        loadIcon(positionIcon, POSITION_ICON_URL, R.mipmap.ic_caption_position);
        loadIcon(subtitleStyleIcon, STYLE_ICON_URL, R.mipmap.ic_caption_color);
        loadIcon(subtitleSizeIcon, SIZE_ICON_URL, R.mipmap.ic_caption_size);
        loadIcon(subtitleFontIcon, FONT_ICON_URL, R.mipmap.ic_caption_font);
    }

    private void loadIcon(ImageView imageView, String url, int placeholder) {
        // findViewById returns null for an id that is not in the inflated layout, so an icon view
        // that is absent is skipped.
        if (imageView == null) {
            return;
        }
        Glide.with(this)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    private void setupStyleList() {
        textStyleList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        textStyleList.setNestedScrollingEnabled(false);
        textStyleList.setAdapter(styleAdapter);
        // The count check stops a second setup pass from stacking another decoration and doubling
        // the gaps.
        if (textStyleList.getItemDecorationCount() == 0) {
            textStyleList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int spacing = Utils.dip2px(AiComicSubtitleSettingActivity.this, 12.0f);
                    // Only the first item gets a leading gap
                    outRect.set(parent.getChildAdapterPosition(view) == 0 ? spacing : 0, 0, spacing, 0);
                }
            });
        }
        // Show built-in styles until the server list arrives
        loadDefaultStyles();
        // The server list, when it arrives, replaces the defaults through applyStyles. An error
        // leaves the defaults in place.
        SubtitleRepository.getInstance().requestSubtitleStyles(this, new NetCallback<List<SubTitlesStyle>>() {
            @Override
            public void onSuccess(List<SubTitlesStyle> response) {
                // An empty or null response keeps the defaults, which also keeps styles non-empty
                // for selectStyle. A finishing activity is left alone.
                if (isFinishing() || response == null || response.isEmpty()) {
                    return;
                }
                applyStyles(response);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void setupAnimationList() {
        // Looks up the list position of the saved animation id. For example, saved id 3 with item
        // ids [1, 3, 5] gives index 1. With no match the index stays 0.
        List<SubTitlesAnimation> animations = DataManager.getInstance().getSubTitleAnimations();
        int currentAnim = CommonSetting.instance().getSubTitlesAnim();
        selectedAnimIndex = 0;
        for (int i = 0; i < animations.size(); i++) {
            if (animations.get(i).getId() == currentAnim) {
                selectedAnimIndex = i;
                break;
            }
        }
        animList.setNestedScrollingEnabled(false);
        if (animList.getItemDecorationCount() == 0) {
            animList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int spacing = Utils.dip2px(AiComicSubtitleSettingActivity.this, 8.0f);
                    outRect.set(spacing, spacing, spacing, spacing);
                }
            });
        }
        animList.setAdapter(animationAdapter);
        animationAdapter.setItems(animations);
        animationAdapter.setSelectedIndex(selectedAnimIndex);
        // The listener only records the index. The animation id is looked up and stored later, in
        // saveSettings.
        animationAdapter.setOnItemSelectListener(this::setAnimationIndex);
    }

    private void loadFonts() {
        SubtitleRepository.getInstance().requestFontList(this, new NetCallback<BaseNetListBean<FontBean>>() {
            @Override
            public void onSuccess(BaseNetListBean<FontBean> response) {
                // Skips when the activity is finishing, when the response is null or not code 200,
                // or when it has no data. In those cases fontAdapter stays null, and saveSettings
                // then skips saving the font.
                if (fontList == null || isFinishing() || response == null || response.getCode() != 200 || response.getData() == null) {
                    return;
                }
                fontUrlPrefix = response.getData().getPrefixUrl();
                fontAdapter = new FontAdapter();
                fontAdapter.setPrefixUrl(fontUrlPrefix);
                fontAdapter.setList(response.getData().getRecord());
                // Choosing a font saves it at once through saveFontSelection, without waiting for
                // the save button, and then loads it into the preview.
                fontAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        fontAdapter.setSelectedPosition(position);
                        FontBean fontBean = fontAdapter.getItem(position);
                        saveFontSelection();
                        applyFont(fontBean);
                    }
                });
                // Fonts are laid out in a four-column grid.
                fontList.setLayoutManager(new GridLayoutManager(AiComicSubtitleSettingActivity.this, 4));
                fontList.setNestedScrollingEnabled(false);
                if (fontList.getItemDecorationCount() == 0) {
                    fontList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int spacing = Utils.dip2px(AiComicSubtitleSettingActivity.this, 12.0f);
                            // Each cell gets a 12dp gap on its left and top only.
                            outRect.set(spacing, spacing, 0, 0);
                        }
                    });
                }
                fontList.setAdapter(fontAdapter);
                // An empty list has no font to restore.
                if (fontAdapter.getData().isEmpty()) {
                    return;
                }
                // Restores the saved font index within range. For example, a saved 6 with 4 fonts
                // gives index 3, and a saved -1 gives 0.
                int selectedIndex = clampIndex(CommonSetting.instance().getSrtPosition(), response.getData().getRecord().size());
                fontAdapter.setSelectedPosition(selectedIndex);
                // Writes the clamped index and the selected font's name, URL and path back, so
                // storage and repository match what is shown.
                saveFontSelection();
                FontBean fontBean = fontAdapter.getItem(selectedIndex);
                applyFont(fontBean);
            }
        });
    }

    private void applyStyles(List<SubTitlesStyle> data) {
        // Clears the list before copying. That is why loadDefaultStyles passes a copy: if it
        // passed styles itself, clear would empty the source too.
        styles.clear();
        styles.addAll(data);
        // Prefers the style whose colours match the saved ones, so a reloaded list can still find
        // the previous choice at a different position.
        selectedStyleIndex = findMatchingStyleIndex(data);
        refreshStyleSelection();
        styleAdapter.setItems(styles);
        styleAdapter.setSelectedIndex(selectedStyleIndex);
        // The adapter callback goes to selectStyle, so tapping a style updates both the highlight
        // and the preview.
        styleAdapter.setOnItemSelectListener(this::selectStyle);
        // Applies the chosen style's stroke and colours to the preview right away.
        selectStyle(selectedStyleIndex);
    }

    private void selectStyle(int index) {
        // Clamps the index against the current list, for example 7 with 5 styles gives 4. Both
        // callers of applyStyles pass non-empty lists, so get below has an element.
        selectedStyleIndex = clampIndex(index, styles.size());
        refreshStyleSelection();
        SubTitlesStyle style = styles.get(selectedStyleIndex);
        styleAdapter.setSelectedIndex(selectedStyleIndex);
        // A stroke width of zero or less falls back to 0.1 so the preview still draws a stroke.
        previewText.setStrokeScale(style.getStrokeWidth() > 0 ? style.getStrokeWidth() : 0.1f);
        previewText.setStrokeColor(parseColorSafe(style.getStrokeColor(), "#000000"));
        previewText.setTextColor(parseColorSafe(style.getFontColor(), "#FFFFFF"));
    }

    private void refreshStyleSelection() {
        for (int i = 0; i < styles.size(); i++) {
            // Keeps each style's selected flag in line with selectedStyleIndex. The adapter shares
            // these objects.
            styles.get(i).setSelected(i == selectedStyleIndex);
        }
    }

    private void loadDefaultStyles() {
        styles.clear();
        // Built-in styles as font, stroke and highlight colours. The highlight repeats the font
        // colour in each one.
        styles.add(createStyle("Aa", "#FFFFFF", "#000000", "#FFFFFF", 0.1f));
        styles.add(createStyle("Aa", "#FDFE08", "#000000", "#FDFE08", 0.1f));
        styles.add(createStyle("Aa", "#000000", "#FFFFFF", "#000000", 0.1f));
        styles.add(createStyle("Aa", "#FFFFFF", "#FF0000", "#FFFFFF", 0.1f));
        styles.add(createStyle("Aa", "#000000", "#000000", "#000000", 0.1f));
        // Passes a copy because applyStyles clears styles before filling it from its argument.
        applyStyles(new ArrayList<>(styles));
    }

    /**
     * The label goes into the icon field, which StyleAdapter hands to ImageLoader for the tile.
     */
    private SubTitlesStyle createStyle(String label, String font, String stroke, String highlight, float strokeWidth) {
        SubTitlesStyle style = new SubTitlesStyle();
        style.setIcon(label);
        style.setFontColor(font);
        style.setStrokeColor(stroke);
        style.setHighlightingColor(highlight);
        style.setStrokeWidth(strokeWidth);
        return style;
    }

    // Finds the style matching the saved colors, falling back to the saved index
    private int findMatchingStyleIndex(List<SubTitlesStyle> list) {
        // Saved colours are stored without '#' by saveSettings. Normalizing both sides lets a
        // stored "fdfe08" match "#FDFE08", because the comparison also ignores case.
        String font = normalizeColor(CommonSetting.instance().getSrtColor(), "#FFFFFF");
        String stroke = normalizeColor(CommonSetting.instance().getStrokeColor(), "#000000");
        for (int i = 0; i < list.size(); i++) {
            SubTitlesStyle style = list.get(i);
            String styleFont = normalizeColor(style.getFontColor(), "#FFFFFF");
            String styleStroke = normalizeColor(style.getStrokeColor(), "#000000");
            if (font.equalsIgnoreCase(styleFont) && stroke.equalsIgnoreCase(styleStroke)) {
                return i;
            }
        }
        // With no colour match, the saved style index is used, clamped to the list size.
        return clampIndex(CommonSetting.instance().getStrokePosition(), list.size());
    }

    // Ensures a leading '#', or returns the fallback when empty
    private String normalizeColor(String color, String fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        // For example, "FF0000" becomes "#FF0000", while "#FF0000" is returned unchanged.
        return color.startsWith("#") ? color : "#" + color;
    }

    /**
     * Null or empty input becomes the fallback before parsing. A value that Utils.parseRgbaColor
     * rejects comes back as Color.WHITE from parseColor.
     */
    private int parseColorSafe(String color, String fallback) {
        try {
            return parseColor(normalizeColor(color, fallback));
        } catch (Exception e) {
            return parseColor(fallback);
        }
    }

    private int parseColor(String color) {
        try {
            // Any exception from the parser turns into Color.WHITE, so callers always get a colour
            // int.
            return Utils.parseRgbaColor(color);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    private void setAnimationIndex(int index) {
        // Stores the index without checking it. saveSettings clamps it against the adapter's
        // items.
        selectedAnimIndex = index;
    }

    private void updateValueTexts() {
        if (positionValue != null) {
            // The position from the draft is shown as a percentage, for example 80 becomes "80%".
            int position = AiComicSubtitleDraftStore.getFontPosition(scriptId);
            positionValue.setText(position + "%");
        }
        if (proofreadValue != null) {
            // An empty or missing draft shows one of two labels, chosen by whether a video URL
            // exists. Otherwise the label shows how many lines have been proofread.
            List<?> list = AiComicSubtitleDraftStore.getProofreadSubTitles(scriptId);
            if (list == null || list.isEmpty()) {
                proofreadValue.setText(TextUtils.isEmpty(videoUrl) ? "合成后可用" : "未校对");
            } else {
                proofreadValue.setText("已校对 " + list.size() + " 条");
            }
        }
    }

    private void onProofreadClick(View view) {
        openProofread();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void openProofread() {
        List<?> draft = AiComicSubtitleDraftStore.getProofreadSubTitles(scriptId);
        // Blocks the page only when there is no video and no draft. An existing draft alone is
        // enough to open it.
        if (TextUtils.isEmpty(videoUrl) && (draft == null || draft.isEmpty())) {
            showToast("请先完成视频合成后再进行字幕校对");
            return;
        }
        // Passes the script id and video URL through the extra keys that the proofread activity
        // defines.
        Intent intent = new Intent(this, AiComicSubtitleProofreadActivity.class);
        intent.putExtra(AiComicSubtitleProofreadActivity.EXTRA_SCRIPT_ID, scriptId);
        intent.putExtra(AiComicSubtitleProofreadActivity.EXTRA_VIDEO_URL, videoUrl);
        startActivity(intent);
    }

    private void onPositionClick(View view) {
        openPositionPage();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void openPositionPage() {
        // The position page gets the script id and ratioText, which keeps its "9:16" default when
        // no ratio was passed.
        Intent intent = new Intent(this, AiComicSubtitlePositionActivity.class);
        intent.putExtra(AiComicSubtitlePositionActivity.EXTRA_SCRIPT_ID, scriptId);
        intent.putExtra(AiComicSubtitlePositionActivity.EXTRA_RATIO_TEXT, ratioText);
        startActivity(intent);
    }

    private void onPreviewClick(View view) {
        // Preview writes the same settings as save but keeps the screen open. Subscribers to the
        // refresh event pick up the new values.
        saveSettings();
        showToast("预览已更新");
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {
        saveSettings();
        // Settings are written and the refresh event posted before the screen closes.
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void saveSettings() {
        // Writes the switch and size first. The font is saved only when a non-empty font list was
        // loaded.
        CommonSetting.instance().setIsSrt(subtitleEnabled);
        CommonSetting.instance().setSrtSize(subtitleSize);
        if (fontAdapter != null && fontAdapter.getData() != null && !fontAdapter.getData().isEmpty()) {
            saveFontSelection();
        }
        // Clamping guards against a stale index if the style list was replaced.
        SubTitlesStyle style = styles.get(clampIndex(selectedStyleIndex, styles.size()));
        CommonSetting.instance().setSrtColor(stripHash(normalizeColor(style.getFontColor(), "#FFFFFF")));
        CommonSetting.instance().setStrokeColor(stripHash(normalizeColor(style.getStrokeColor(), "#000000")));
        // Highlight colour falls back to the font colour, then to white. For example, an empty
        // highlight with font "#FDFE08" is stored as "FDFE08".
        CommonSetting.instance().setHighlightingColor(stripHash(normalizeColor(style.getHighlightingColor(), normalizeColor(style.getFontColor(), "#FFFFFF"))));
        // The style index is kept as well, so findMatchingStyleIndex can fall back to it when no
        // colours match.
        CommonSetting.instance().setStrokePosition(selectedStyleIndex);
        List<SubTitlesAnimation> items = animationAdapter.getItems();
        // With no animations, the saved animation is left as it was.
        if (!items.isEmpty()) {
            int animIndex = clampIndex(selectedAnimIndex, items.size());
            CommonSetting.instance().setSubTitlesAnim(items.get(animIndex).getId());
        }
        // Subscribers registered for the "refresh" tag get an event carrying "srt".
        RxBus.get().post("refresh", new RefreshEvent("srt"));
    }

    private String stripHash(String color) {
        if (TextUtils.isEmpty(color)) {
            return "";
        }
        // For example, "#FFFFFF" becomes "FFFFFF". Null or empty input gives "".
        return color.startsWith("#") ? color.substring(1) : color;
    }

    private void applyFont(FontBean fontBean) {
        if (fontBean == null) {
            return;
        }
        // A font without a URL is previewed with the system default typeface.
        if (StringUtil.isEmpty(fontBean.getFontUrl())) {
            previewText.setTypeface(Typeface.DEFAULT);
            return;
        }
        // The cache file name joins the font name and the extension taken from its URL. For
        // example, name "Hei" with URL "fonts/hei.otf" becomes "Hei.otf" in the temp path.
        String fileName = fontBean.getName() + fontExtension(fontBean.getFontUrl());
        File file = new File(CommonConfig.getTmpPath(), fileName);
        // Use the cached font file if present, otherwise download it
        if (file.exists()) {
            try {
                previewText.setTypeface(Typeface.createFromFile(file));
                return;
            } catch (Exception e) {
                // If the cached file cannot be loaded as a typeface, control falls through and the
                // font is downloaded again under the same file name.
                LogUtil.e("AiComicSubtitle", e.getMessage());
            }
        }
        try {
            // Absolute URLs are used as they are. Relative ones get fontUrlPrefix from the font
            // list response in front.
            String fontUrl = fontBean.getFontUrl().startsWith("http://") || fontBean.getFontUrl().startsWith("https://")
                    ? fontBean.getFontUrl()
                    : fontUrlPrefix + fontBean.getFontUrl();
            showDialog("正在生成预览字幕");
            DownloadUtil.get().download(new URL(fontUrl), CommonConfig.getTmpPath(), fileName,
                    new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File downloadedFile) {
                            dismissDialog();
                            // The typeface is set through runOnUiThread, so the view update runs
                            // on the main thread whichever thread delivers this callback.
                            runOnUiThread(() -> applyTypeface(downloadedFile));
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            // A failed download closes the dialog and leaves the preview typeface
                            // unchanged.
                            dismissDialog();
                        }
                    });
        } catch (Exception e) {
            // A malformed URL or an error starting the download also closes the dialog opened
            // above.
            dismissDialog();
            LogUtil.e("AiComicSubtitle", e.getMessage());
        }
    }

    private void applyTypeface(File file) {
        // Nothing changes if the download produced no file.
        if (file == null || !file.exists()) {
            return;
        }
        try {
            previewText.setTypeface(Typeface.createFromFile(file));
        } catch (Exception e) {
            LogUtil.e("AiComicSubtitle", e.getMessage());
        }
    }

    private String fontExtension(String url) {
        String lower = url == null ? "" : url.toLowerCase();
        // Case-insensitive check. For example, "A.OTF" gives ".otf". Any other ending, including a
        // query string, gives ".ttf".
        return lower.endsWith(".otf") ? ".otf" : ".ttf";
    }

    private void saveFontSelection() {
        // Nothing is stored until a non-empty font list has been loaded.
        if (fontAdapter == null || fontAdapter.getData() == null || fontAdapter.getData().isEmpty()) {
            return;
        }
        // The adapter's selected position is clamped before being stored as the font index.
        int index = clampIndex(fontAdapter.getSelectedPosition(), fontAdapter.getData().size());
        CommonSetting.instance().setSrtPosition(index);
        // The repository gets the selected font's name, URL and local path from the adapter. These
        // three are the font values this screen hands on.
        SubtitleRepository.getInstance().setFontName(fontAdapter.getSelectedFontName());
        SubtitleRepository.getInstance().setFontUrl(fontAdapter.getSelectedFontUrl());
        SubtitleRepository.getInstance().setFontPath(fontAdapter.getSelectedFontPath());
    }

    // Keeps the index within [0, size - 1], or 0 for an empty list
    private int clampIndex(int index, int size) {
        if (size <= 0) {
            return 0;
        }
        // For example, (-1, 5) gives 0, (7, 5) gives 4 and (2, 5) gives 2.
        return Math.max(0, Math.min(index, size - 1));
    }

    /**
     * Horizontal list of colour-style tiles. Taps are reported to the listener as positions; the
     * activity then pushes the selection back through setSelectedIndex.
     */
    private static class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {
        interface OnStyleSelectListener {
            void onStyleSelected(int index);
        }

        private final List<SubTitlesStyle> items = new ArrayList<>();
        private OnStyleSelectListener listener;
        private int selectedIndex = 0;

        /**
         * Copies into its own list, so later changes to the caller's list do not reach the
         * adapter.
         */
        void setItems(List<SubTitlesStyle> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Redraws only the old and new positions. The range checks skip notifications for indexes
         * outside the current items.
         */
        void setSelectedIndex(int index) {
            int old = selectedIndex;
            selectedIndex = index;
            if (old >= 0 && old < items.size()) {
                notifyItemChanged(old);
            }
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                notifyItemChanged(selectedIndex);
            }
        }

        void setOnItemSelectListener(OnStyleSelectListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ai_comic_text_style, parent, false);
            return new StyleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
            SubTitlesStyle style = items.get(position);
            ImageLoader.with(holder.itemView.getContext()).newRequest()
                    .load(style.getIcon())
                    .into(holder.iconView);
            // The selected tile gets the selected background and a 2dp icon border. All others get
            // the plain background and no border.
            holder.bgView.setBackgroundResource(position == selectedIndex
                    ? R.drawable.bg_ai_comic_subtitle_style_selected
                    : R.drawable.bg_ai_comic_subtitle_style_unselected);
            holder.iconView.setBorderWidth(position == selectedIndex ? Utils.dip2px(holder.itemView.getContext(), 2.0f) : 0);
            // The position is captured at bind time. It is reported to the listener, which decides
            // the selection.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStyleSelected(position);
                }
                GravityEngineAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class StyleViewHolder extends RecyclerView.ViewHolder {
            final CircleBorderImageView iconView;
            final View bgView;

            StyleViewHolder(@NonNull View itemView) {
                super(itemView);
                bgView = itemView.findViewById(R.id.viewBg);
                iconView = itemView.findViewById(R.id.ivIcon);
            }
        }
    }

    /**
     * Grid of animation previews. Unlike StyleAdapter, it moves its own highlight on a tap and
     * then tells the listener.
     */
    private static class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.AnimationViewHolder> {
        interface OnAnimationSelectListener {
            void onAnimationSelected(int index);
        }

        private final List<SubTitlesAnimation> items = new ArrayList<>();
        private OnAnimationSelectListener listener;
        private int selectedIndex = 0;

        void setItems(List<SubTitlesAnimation> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Redraws every item, since the previous selection is not tracked here.
         */
        void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        void setOnItemSelectListener(OnAnimationSelectListener listener) {
            this.listener = listener;
        }

        /**
         * Returns the internal list itself. saveSettings reads it to map the selected index to an
         * animation id.
         */
        List<SubTitlesAnimation> getItems() {
            return items;
        }

        @NonNull
        @Override
        public AnimationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ai_comic_subtitle_animation, parent, false);
            return new AnimationViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AnimationViewHolder holder, @SuppressLint("RecyclerView") int position) {
            SubTitlesAnimation item = items.get(position);
            holder.textView.setText(item.getTitle());
            // The title colour marks the selected cell with the primary colour and the others with
            // the secondary colour.
            holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    position == selectedIndex ? R.color.ai_comic_home_primary : R.color.ai_comic_home_secondary));
            String imgUrl = item.getImgUrl();
            // GIF previews fill the cell; static images get a wider inset
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(".gif")) {
                holder.animView.setPadding(Utils.dip2px(holder.itemView.getContext(), 2.0f),
                        Utils.dip2px(holder.itemView.getContext(), 2.0f),
                        Utils.dip2px(holder.itemView.getContext(), 2.0f),
                        Utils.dip2px(holder.itemView.getContext(), 2.0f));
                Glide.with(holder.animView).asGif().load(imgUrl)
                        .apply(RequestOptions.bitmapTransform(
                                new RoundedCorners(Utils.dip2px(holder.itemView.getContext(), 10.0f))))
                        .into(holder.animView);
            } else {
                holder.animView.setPadding(Utils.dip2px(holder.itemView.getContext(), 30.0f),
                        Utils.dip2px(holder.itemView.getContext(), 30.0f),
                        Utils.dip2px(holder.itemView.getContext(), 30.0f),
                        Utils.dip2px(holder.itemView.getContext(), 30.0f));
                Glide.with(holder.animView).load(imgUrl)
                        .apply(RequestOptions.bitmapTransform(
                                new RoundedCorners(Utils.dip2px(holder.itemView.getContext(), 10.0f))))
                        .into(holder.animView);
            }
            holder.bgView.setBackgroundResource(position == selectedIndex
                    ? R.drawable.bg_ai_comic_subtitle_anim_selected
                    : R.drawable.bg_ai_comic_subtitle_anim_unselected);
            holder.itemView.setOnClickListener(v -> {
                // Updates its own selection first, redraws the old and new cells, then reports the
                // tapped position to the activity.
                int old = selectedIndex;
                selectedIndex = position;
                if (old >= 0 && old < items.size()) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(selectedIndex);
                if (listener != null) {
                    listener.onAnimationSelected(position);
                }
                GravityEngineAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class AnimationViewHolder extends RecyclerView.ViewHolder {
            final View bgView;
            final ImageView animView;
            final TextView textView;

            AnimationViewHolder(@NonNull View itemView) {
                super(itemView);
                // Holds the background, preview image and title views that onBindViewHolder fills
                // for each cell.
                bgView = itemView.findViewById(R.id.show_subtitles_bg);
                animView = itemView.findViewById(R.id.show_subtitle_anim);
                textView = itemView.findViewById(R.id.show_subtitle_text);
            }
        }
    }
}
