/*
 * Shows the membership service terms as one block of styled text. One sentence of the first rule
 * is colored red, and the two bracketed titles at the end become tappable links. These links open
 * the equity comparison screen or the equity adjustment screen and record the tap with the
 * tracking helper.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.binding.MemberServiceDescriptionBinding;

public class MemberServiceDescriptionActivity extends BaseVBActivity<MemberServiceDescriptionBinding> {
    private LinearLayout titleBar;
    private TextView contentTv;

    @Override
    protected void initView() {
        titleBar = getBinding().titleBar.root;
        contentTv = getBinding().contentTv;

        applyImmersionBar(titleBar, false, false);
        getBinding().titleBar.titleText.setText("会员服务说明");
        setupAgreementText();
    }

    private void setupAgreementText(){
        String content = "1、开通会员或购买加油包后不支持退款，建议试用满意后再购买；\n" +
                "如有疑问请查看《消费者权益保护法》第二十五条：经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n" +
                "（一）消费者定作的;\n" +
                "（二）鲜活易腐的；\n" +
                "（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n" +
                "（四）交付的报纸、期刊。\n" +
                "2、若开通会员后10分钟内会员仍然没有到账，请在个人中心页面点击刷新会员，或者联系客服。\n" +
                "3、会员未到期续费时，续费会员时长将在原会员到期时长基础上叠加；\n" +
                "4、特权时长中，1个月=30天；\n" +
                "5、如有其他疑问，请联系客服；\n" +
                "6、会员权益详见《会员权益对比》，调整详见《权益调整说明》。";
        String titleStr = "建议试用满意后再购买";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Span ranges come from indexOf on content, so each searched phrase must stay in the text
        // exactly as written; a missing phrase gives -1 and an invalid span range.
        int start = content.indexOf(titleStr);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4949")), start, start + titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int comparisonStart = content.indexOf("《会员权益对比》");
        // 8 is the length of 《会员权益对比》, two brackets plus six characters; the same holds for
        // 《权益调整说明》 below.
        spannableStringBuilder.setSpan(comparisonSpan, comparisonStart, comparisonStart + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int explanationStart = content.indexOf("《权益调整说明》");
        spannableStringBuilder.setSpan(explanationSpan, explanationStart, explanationStart + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(spannableStringBuilder);
    }

    /**
     * Field initializers run at construction, before initView, so both spans exist when
     * setupAgreementText attaches them.
     */
    ClickableSpan comparisonSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MemberServiceDescriptionActivity.this,ComparisonOfEquityActivity.class);
            startActivity(intent);
            GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
        }
    };

    ClickableSpan explanationSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            EquityExplanationActivity.start(MemberServiceDescriptionActivity.this);
            GravityEngineAutoTrackHelper.trackViewOnClick(view,"");
        }
    };
}
