/*
 * Builds a read-only enterprise identity review screen entirely in code and fills it with
 * enterprise details read through SecurePreOperate. onCreate sets the window flags, calls
 * generateContextView to create every view, and only then reads the five stored values and writes
 * them into the views. If a social credit code is present, only that row is shown under the
 * enterprise name; otherwise the business registration, organization code and tax registration
 * rows are shown. The submit button hands the activity to a callback held in a static field, so
 * setOnClickListenerCallBack has to be called before the user can press it.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.IDGenerateUtils;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.ResManager;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

public class IdentityEnterpriseActivity extends Activity {
	/**
	 * Static, so one callback is shared by every instance of this screen and survives between
	 * launches; the submit handler calls it without a null check, so it must already be set.
	 */
	private static IdentityAuditActivityResultVo onClickListener;
    private RelativeLayout mainRL;
    
	private LinearLayout commonTitleLL;
	/**
	 * View ids are generated so that the RelativeLayout BELOW rules in generateContextView can
	 * refer to views created earlier.
	 */
	private int commonTitleID;
	
    private ImageView userImage;
    private int userImageID;
    
    private LinearLayout contentLL;
    private int contentLLID;
    
    private LinearLayout subContentLL1;
    private TextView tvEntNameTitle;
    /**
     * Although the names end in Edit, the value fields are plain TextViews, so the user sees the
     * stored values but cannot change them on this screen.
     */
    private TextView entNameEdit;
    /**
     * One-pixel-high dividers; each is shown or hidden together with the row that follows it.
     */
    private View view1;
    
    private LinearLayout subContentLL2;
    private TextView tvBusiRegNoTitle;
    private TextView busiRegNoEdit;
    private View view2;
    
    private LinearLayout subContentLL3;
    private TextView tvEntOrgCodeTitle;
    private TextView entOrgCodeEdit;
    private View view3;
    
    private LinearLayout subContentLL4;
    private TextView tvEntTaxRegNoTitle;
    private TextView entTaxRegNoEdit;
    private View view4;
    
    private LinearLayout subContentLL5;
    private TextView tvSocialCreditCodeTitle;
    private TextView socialCreditCodeEdit;
    
    private Button submitBun;
    
    private ImageButton exitBuuton;

	/**
	 * Static, but a new instance replaces it on every onCreate, built with the current activity as
	 * its argument.
	 */
	private static SecurePreOperate securePreOperate;
	private String entName;
	private String busiRegNo;
	private String entOrgCode;
	private String entTaxRegNo;
	private String socialCreditCode;
    RoundProcessDialog roundProcessDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature has to come before any content is set; here it runs before both
    	// super.onCreate and the setContentView call inside generateContextView.
    	Window window = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the window content secure, so screenshots and non-secure displays
        // cannot show the enterprise details.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
        ResManager.getInstance().init(this, "", "");

		// Must run before the field reads and setText calls below, because it is the only place
		// the views they touch are created; moving it later would leave those fields null.
		generateContextView();
		ActivtyManager activtyManager = ActivtyManager.getInstance();
		// finishAllActivity runs before this activity is pushed, so this screen is added to the
		// manager only after the finish-all call has completed.
		activtyManager.finishAllActivity();
		activtyManager.pushOneActivity(this);
		
		securePreOperate = new SecurePreOperate(this);
		// Each value is looked up by its own key; the null checks below allow for a key with
		// nothing stored.
		entName = securePreOperate.getInfoOfCustomer("entNameForIntent");
		busiRegNo= securePreOperate.getInfoOfCustomer("busiRegNoForIntent");
		entOrgCode= securePreOperate.getInfoOfCustomer("entOrgCodeForIntent");
		entTaxRegNo= securePreOperate.getInfoOfCustomer("entTaxRegNoForIntent");
		socialCreditCode= securePreOperate.getInfoOfCustomer("socialCreditCodeForIntent");
		
		// String concatenation turns a null value into the text null, so these log lines never
		// throw even when a lookup returned nothing.
		LogHelper.e("---1-->>", entName + "-123");
		LogHelper.e("---2-->>", busiRegNo + "-123");
		LogHelper.e("---3-->>", entOrgCode + "-123");
		LogHelper.e("---4-->>", entTaxRegNo + "-123");
		LogHelper.e("---5-->>", socialCreditCode + "-123");
		
		// The enterprise name row is visible in both branches, so its value is always set.
		entNameEdit.setText(entName);
		//无社会信用代码时显示三证信息，否则显示社会信用代码
		if(socialCreditCode==null || socialCreditCode.equals("")){
			busiRegNoEdit.setText(busiRegNo);
			entOrgCodeEdit.setText(entOrgCode);
			entTaxRegNoEdit.setText(entTaxRegNo);
			// Example: with socialCreditCode null, dividers 1 to 3 and rows 2 to 4 become visible,
			// while view4 and row 5 keep the GONE state set when they were built.
			view1.setVisibility(View.VISIBLE);
			subContentLL2.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			subContentLL3.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			subContentLL4.setVisibility(View.VISIBLE);
		}else{
			// Example: with any non-empty code, only view4 and row 5 are revealed, and the three
			// certificate rows stay GONE with their text left unset.
			socialCreditCodeEdit.setText(socialCreditCode);
			view4.setVisibility(View.VISIBLE);
			subContentLL5.setVisibility(View.VISIBLE);
		}
		// The activity itself is passed to the callback, which can then act on this screen
		// directly.
		submitBun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					onClickListener.indentutyAuditActivityCallBack(IdentityEnterpriseActivity.this);	
			}
		});
		// Closing only finishes this activity; the registered callback is not notified.
		exitBuuton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
					finish();
			}
		});
    }

    /**
     * Stores the callback in the static field read by the submit handler, so it applies to later
     * instances as well as the current one.
     */
    public static void setOnClickListenerCallBack(IdentityAuditActivityResultVo onClickListenerCallBack) {
    	onClickListener = onClickListenerCallBack;
	}
    
    /**
     * Builds a ScrollView holding one RelativeLayout, which contains the title bar, the user
     * image, the bordered content card with five rows and four dividers, and the submit button.
     * Only the first row starts visible.
     */
    private void generateContextView() {
		 ScrollView sv = new ScrollView(this);
		
        mainRL=new RelativeLayout(this);
        mainRL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainRL.setBackgroundColor(Color.parseColor("#f9f9f9"));
        
        // Both the title layout and the close button come from LayoutUtil with the same title text
        // and Variables.toneVal. This method adds only the title layout to mainRL, not the button.
        commonTitleLL=LayoutUtil.getCommonTitleLayout(this,"身份审核", Variables.toneVal);
        exitBuuton=LayoutUtil.getCommonButtonFinish(this,"身份审核", Variables.toneVal);
        // The id is set on the title layout so that the image below can be placed with a BELOW
        // rule.
        commonTitleID=IDGenerateUtils.generateViewId();
        commonTitleLL.setId(commonTitleID);
        mainRL.addView(commonTitleLL);
        
        userImage=new ImageView(this);
        // Converts 85 dp to pixels, giving a fixed square image that is centred horizontally under
        // the title with a 50 dp top gap.
        RelativeLayout.LayoutParams userImageParams=new RelativeLayout.LayoutParams(LayoutUtil.dip2px(this, 85), LayoutUtil.dip2px(this, 85));
        userImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        userImageParams.addRule(RelativeLayout.BELOW,commonTitleID);
        userImageParams.setMargins(0,LayoutUtil.dip2px(this, 50), 0, 0);
        userImage.setLayoutParams(userImageParams);
        userImageID = IDGenerateUtils.generateViewId();
        userImage.setId(userImageID);
        BitmapDrawable bd = LayoutUtil.getBitMapDrawable(this, "pic_user");
        userImage.setImageDrawable(bd);
        mainRL.addView(userImage);
        	
        contentLL=new LinearLayout(this);
        RelativeLayout.LayoutParams contentLLParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        contentLLParams.setMargins(LayoutUtil.dip2px(this,20),LayoutUtil.dip2px(this,30),LayoutUtil.dip2px(this,20),0);
        // The card is placed below the image. The CENTER_VERTICAL rule is added as well, and BELOW
        // decides the top edge.
        contentLLParams.addRule(RelativeLayout.BELOW,userImageID);
        contentLLParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLLID=IDGenerateUtils.generateViewId();
        // The id must be set here because the submit button is later placed BELOW this card.
        contentLL.setId(contentLLID);
        contentLL.setLayoutParams(contentLLParams);
        contentLL.setOrientation(LinearLayout.VERTICAL);
        contentLL.setGravity(Gravity.CENTER_VERTICAL);
        contentLL.setBackgroundDrawable(LayoutUtil.getLayoutShape(this));
        
        subContentLL1=new LinearLayout(this);
        LinearLayout.LayoutParams subContentLL1Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subContentLL1Params.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
        subContentLL1.setLayoutParams(subContentLL1Params);
        subContentLL1.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 6, with weight 2 for the title and 4 for the value, splits the row one
        // third to two thirds. For example, 300 px of free width gives the title 100 px and the
        // value 200 px.
        subContentLL1.setWeightSum(6);
        
        tvEntNameTitle=new TextView(this);
        // This params object is reused for the titles of rows 1 to 3, and tvValueParams is reused
        // for their values. Editing one of them changes all three rows.
        LinearLayout.LayoutParams tvTitleParams=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvTitleParams.weight = 2;
        tvTitleParams.setMargins(LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 15), 0, LayoutUtil.dip2px(this, 15));
        tvEntNameTitle.setLayoutParams(tvTitleParams);
        tvEntNameTitle.setText("企业名称");
        tvEntNameTitle.setTextColor(Color.parseColor("#33475F"));
        tvEntNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL1.addView(tvEntNameTitle);
        
        entNameEdit=new TextView(this);
        LinearLayout.LayoutParams tvValueParams=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvValueParams.weight = 4;
        tvValueParams.setMargins(0, LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 15));
        entNameEdit.setLayoutParams(tvValueParams);
        // The hint appears only while the text is empty, for example when the stored name lookup
        // returned nothing.
        entNameEdit.setHint("xxx");
        entNameEdit.setTextColor(Color.parseColor("#959bb4"));
        entNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL1.addView(entNameEdit);
        contentLL.addView(subContentLL1);
        
        view1=new View(this);
        LinearLayout.LayoutParams view1Params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutUtil.dip2px(this,1));
        view1Params.setMargins(LayoutUtil.dip2px(this,20),0,LayoutUtil.dip2px(this,20),0);
        view1.setLayoutParams(view1Params);
        view1.setBackgroundColor(Color.parseColor("#EEEEF1"));
        // Starts GONE; onCreate makes it visible only in the three-certificate branch.
        view1.setVisibility(View.GONE);
        contentLL.addView(view1);
        
        subContentLL2=new LinearLayout(this);
        LinearLayout.LayoutParams subContentLL2Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subContentLL2Params.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
        subContentLL2.setLayoutParams(subContentLL2Params);
        subContentLL2.setOrientation(LinearLayout.HORIZONTAL);
        subContentLL2.setWeightSum(6);
        // Rows 2 to 4 start hidden and are revealed together when no social credit code is stored.
        subContentLL2.setVisibility(View.GONE);
        
        tvBusiRegNoTitle=new TextView(this);
        tvBusiRegNoTitle.setLayoutParams(tvTitleParams);
        tvBusiRegNoTitle.setText("工商注册号");
        tvBusiRegNoTitle.setTextColor(Color.parseColor("#33475F"));
        tvBusiRegNoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL2.addView(tvBusiRegNoTitle);
        
        busiRegNoEdit=new TextView(this);
        busiRegNoEdit.setLayoutParams(tvValueParams);
        busiRegNoEdit.setTextColor(Color.parseColor("#959bb4"));
        busiRegNoEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL2.addView(busiRegNoEdit);
        contentLL.addView(subContentLL2);
        
        view2=new View(this);
        LinearLayout.LayoutParams view2Params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutUtil.dip2px(this,1));
        view2Params.setMargins(LayoutUtil.dip2px(this,20),0,LayoutUtil.dip2px(this,20),0);
        view2.setLayoutParams(view2Params);
        view2.setBackgroundColor(Color.parseColor("#EEEEF1"));
        view2.setVisibility(View.GONE);
        contentLL.addView(view2);
        
        subContentLL3=new LinearLayout(this);
        LinearLayout.LayoutParams subContentLL3Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subContentLL3Params.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
        subContentLL3.setLayoutParams(subContentLL3Params);
        subContentLL3.setOrientation(LinearLayout.HORIZONTAL);
        subContentLL3.setWeightSum(6);
        subContentLL3.setVisibility(View.GONE);
        
        tvEntOrgCodeTitle=new TextView(this);
        tvEntOrgCodeTitle.setLayoutParams(tvTitleParams);
        tvEntOrgCodeTitle.setText("企业组织机构代码");
        tvEntOrgCodeTitle.setTextColor(Color.parseColor("#33475F"));
        tvEntOrgCodeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL3.addView(tvEntOrgCodeTitle);
        
        entOrgCodeEdit=new TextView(this);
        entOrgCodeEdit.setLayoutParams(tvValueParams);
        entOrgCodeEdit.setTextColor(Color.parseColor("#959bb4"));
        entOrgCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL3.addView(entOrgCodeEdit);
        contentLL.addView(subContentLL3);
        
        view3=new View(this);
        LinearLayout.LayoutParams view3Params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutUtil.dip2px(this,1));
        view3Params.setMargins(LayoutUtil.dip2px(this,20),0,LayoutUtil.dip2px(this,20),0);
        view3.setLayoutParams(view3Params);
        view3.setBackgroundColor(Color.parseColor("#EEEEF1"));
        view3.setVisibility(View.GONE);
        contentLL.addView(view3);
        
        subContentLL4=new LinearLayout(this);
        LinearLayout.LayoutParams subContentLL4Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subContentLL4Params.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
        subContentLL4.setLayoutParams(subContentLL4Params);
        subContentLL4.setOrientation(LinearLayout.HORIZONTAL);
        // This row uses a weight sum of 4 with weights 2 and 2, so its title and value each take
        // half the width instead of the one third to two thirds split used elsewhere.
        subContentLL4.setWeightSum(4);
        subContentLL4.setVisibility(View.GONE);
        
        tvEntTaxRegNoTitle=new TextView(this);
        LinearLayout.LayoutParams tvEntTaxRegNoTitleParams=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvEntTaxRegNoTitleParams.weight = 2;
        // This row has its own params with a 15 dp left margin, unlike the shared 10 dp margin
        // used by rows 1 to 3.
        tvEntTaxRegNoTitleParams.setMargins(LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 15), 0, LayoutUtil.dip2px(this, 15));
        tvEntTaxRegNoTitle.setLayoutParams(tvEntTaxRegNoTitleParams);
        tvEntTaxRegNoTitle.setText("企业税务登记号");
        tvEntTaxRegNoTitle.setTextColor(Color.parseColor("#33475F"));
        tvEntTaxRegNoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL4.addView(tvEntTaxRegNoTitle);
        
        entTaxRegNoEdit=new TextView(this);
        LinearLayout.LayoutParams entTaxRegNoEditParams=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        entTaxRegNoEditParams.weight = 2;
        entTaxRegNoEditParams.setMargins(0, LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 15));
        entTaxRegNoEdit.setLayoutParams(entTaxRegNoEditParams);
        entTaxRegNoEdit.setTextColor(Color.parseColor("#959bb4"));
        entTaxRegNoEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL4.addView(entTaxRegNoEdit);
        contentLL.addView(subContentLL4);
        
        view4=new View(this);
        LinearLayout.LayoutParams view4Params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutUtil.dip2px(this,1));
        view4Params.setMargins(LayoutUtil.dip2px(this,20),0,LayoutUtil.dip2px(this,20),0);
        view4.setLayoutParams(view4Params);
        view4.setBackgroundColor(Color.parseColor("#EEEEF1"));
        view4.setVisibility(View.GONE);
        contentLL.addView(view4);
        
        subContentLL5=new LinearLayout(this);
        LinearLayout.LayoutParams subContentLL5Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subContentLL5Params.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
        subContentLL5.setLayoutParams(subContentLL5Params);
        subContentLL5.setOrientation(LinearLayout.HORIZONTAL);
        // Row 5 returns to the 6-weight layout with its own params, using weight 2 for the title
        // and 4 for the value, like rows 1 to 3.
        subContentLL5.setWeightSum(6);
        // Starts GONE; onCreate shows it, along with view4, only when a social credit code is
        // present.
        subContentLL5.setVisibility(View.GONE);
        
        tvSocialCreditCodeTitle=new TextView(this);
        LinearLayout.LayoutParams tvSocialCreditCodeTitleParams=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvSocialCreditCodeTitleParams.weight = 2;
        tvSocialCreditCodeTitleParams.setMargins(LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 15), 0, LayoutUtil.dip2px(this, 15));
        tvSocialCreditCodeTitle.setLayoutParams(tvSocialCreditCodeTitleParams);
        tvSocialCreditCodeTitle.setText("社会信用代码");
        tvSocialCreditCodeTitle.setTextColor(Color.parseColor("#33475F"));
        tvSocialCreditCodeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL5.addView(tvSocialCreditCodeTitle);
        
        socialCreditCodeEdit=new TextView(this);
        LinearLayout.LayoutParams socialCreditCodeEditParams=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        socialCreditCodeEditParams.weight = 4;
        socialCreditCodeEditParams.setMargins(0, LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 15));
        socialCreditCodeEdit.setLayoutParams(socialCreditCodeEditParams);
        socialCreditCodeEdit.setTextColor(Color.parseColor("#959bb4"));
        socialCreditCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        subContentLL5.addView(socialCreditCodeEdit);
        contentLL.addView(subContentLL5);
       
        // The card is attached after all of its rows have been added, so it is complete when it
        // joins mainRL.
        mainRL.addView(contentLL);
        
        submitBun=new Button(this);
        RelativeLayout.LayoutParams submitBunParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        submitBunParams.setMargins(LayoutUtil.dip2px(this, 20),LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 20), 0);
	      // Depends on contentLLID being set before this rule, so the button sits 20 dp below the
	      // card whichever rows are visible.
	      submitBunParams.addRule(RelativeLayout.BELOW,contentLLID);
	      submitBun.setLayoutParams(submitBunParams);
        submitBun.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(this, Variables.toneVal));
        submitBun.setText("确认并申请");
        submitBun.setTextColor(Color.parseColor("#ffffff"));
        submitBun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        mainRL.addView(submitBun);
        
        // A ScrollView accepts a single child, so the whole screen goes inside mainRL and scrolls
        // when it is taller than the display.
        sv.addView(mainRL);
        setContentView(sv);
    }
}
