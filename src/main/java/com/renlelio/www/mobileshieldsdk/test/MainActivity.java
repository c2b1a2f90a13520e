/*
 * Test screen that, when a button is pressed, fills an Enterprise record with fixed sample values
 * and asks the object returned by ShieldSDK.getInstance(this) to generate a company certificate
 * request. The activity implements several SDK result interfaces. Each callback that has a result
 * argument ignores it and copies static Variables.Extend fields into the TextViews e1 to e7 bound
 * in onCreate.
 */
package com.renlelio.www.mobileshieldsdk.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.R;
import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.ForgetPinResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.GenerateCSRResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.GenerateCompanyCSRResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.AsyResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CSRResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.Enterprise;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

public class MainActivity extends Activity  implements

		ApplyCertSynResultVo,GenerateCSRResultVo,SignatureResultVo,ForgetPinResultVo,GenerateCompanyCSRResultVo,View.OnClickListener
{


	public String sign = null;


	String num_test = null;
	int local_num = 0;

	private byte[] EnvelopedData;

	int success = 0;
	int fail = 0;

	public static String businessUserID = "1000"; 			// 业务用户标识，唯一值
	/**
	 * Passed together with businessUserID as the code and user ID arguments of the
	 * generateCompanyCSR call below.
	 */
	public static String businessCode = "10001";
	public static int EncFlag = 103;					// 获取加密证书
	public static int SignFlag = 301;


	public static String signCert = null;

	AsyResultVo asyResultVo;


	private User user;


	// 补充业务字段
	TextView e1, e2, e3, e4, e5, e6, e7;

	// 申请证书
	Button applyCert_Bun;

	// 更新证书
	Button updateCert_bun;

	// 签名
	Button signature_bun;

	Button feiduichen_jia;
	Button feiduichen_jie;


	Button nake_digital_envelope, break_digital_envelope, update_cert,
			reApplyCert, yanqi, cert_zhuangtai, query_cert, apply_cert_guizhou_shandong, signature_guizhou_shandong,
			verify_signature, signature_unnomal ,shandong_update_cert,break_digital_envelope_huancun,break_digital_envelope_chuan_pin;
	// 获取测试次数
	EditText testNum;

	// 测试时间
	long averageTime;
	long beginTime;
	long endTime;
	long totalTime;
	int num_test_for_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Button csr_bun = (Button) findViewById(R.id.csr_bun);




		// onClick does not check which view fired, so any view registered with this listener would
		// start the company request.
		csr_bun.setOnClickListener(this);


		// The callbacks write into these fields, so they must be bound here before any result is
		// delivered; otherwise setText would be called on null.
		e1 = (TextView) findViewById(R.id.e1);
		e2 = (TextView) findViewById(R.id.e2);

		e3 = (TextView) findViewById(R.id.e3);
		e4 = (TextView) findViewById(R.id.e4);
		e5 = (TextView) findViewById(R.id.e5);
		e6 = (TextView) findViewById(R.id.e6);
		e7 = (TextView) findViewById(R.id.e7);

	}

	// 同步申请
	@Override
	public void applyCertSynCallBack(ResultVo resultVo) {
		// resultVo is not read; the texts come from static Variables fields, and e6 and e7 keep
		// whatever they showed before.
		e1.setText(Variables.Extend1);
		e2.setText(Variables.Extend2);
		e3.setText(Variables.Extend3);
		e4.setText(Variables.Extend4);
		e5.setText(Variables.Extend5);
	}

	// 制作单位数字证书申请请求
	private void generateCompanyCSR() {
		// Each call replaces the user field with a new User; only enterprise is passed to the SDK,
		// carrying the same name, card type and card number.
		user = new User();
		user.setCardType("02");
		user.setCardNum("000000");
		user.setUserName("李白");
		// 单位信息
		Enterprise enterprise = new Enterprise();
		enterprise.setEntName("企业名称");
		enterprise.setSocialCreditCode("三证合一社会信用代码");
		enterprise.setUserName("李白");
		enterprise.setUserCardType("02");
		enterprise.setUserCardNum("000000");
		enterprise.setAddress("企业地址");
		// After enterprise come the static businessCode and businessUserID, then the literal
		// "103", which has the same digits as EncFlag; the card type set above is "02", as the
		// trailing comment requires.
		ShieldSDK.getInstance(this).generateCompanyCSR(enterprise,businessCode,businessUserID,"103",""
				);		///制作单位数字证书申请请求，证件类型固定为”02”

	}

	@Override
	public void generateCSRCallback(CSRResultVo csrResultVo) {
		// Extend3 goes to e2 and Extend2 to e3, Extend5 to e4 and Extend4 to e6, leaving e5 and e7
		// unchanged; the company callback below uses the same mapping.
		e1.setText(Variables.Extend1);
		e2.setText(Variables.Extend3);
		e3.setText(Variables.Extend2);
		e4.setText(Variables.Extend5);
		e6.setText(Variables.Extend4);
	}

	@Override
	public void generateCompanyCSRCallback(CSRResultVo csrResultVo) {
		e1.setText(Variables.Extend1);
		e2.setText(Variables.Extend3);
		e3.setText(Variables.Extend2);
		e4.setText(Variables.Extend5);
		e6.setText(Variables.Extend4);
	}


	@Override
	public void forgetPinCallBack() {

	}


	@Override
	public void signatureCallBack(SignResultVo resultVo) {

		// Only e1 to e3 are updated, again with Extend3 shown in e2 and Extend2 in e3.
		e1.setText(Variables.Extend1);
		e2.setText(Variables.Extend3);
		e3.setText(Variables.Extend2);
	}

	@Override
	public void onClick(View v) {
		// Ignores v, so every click builds and sends a fresh company request.
		generateCompanyCSR();
	}
}
