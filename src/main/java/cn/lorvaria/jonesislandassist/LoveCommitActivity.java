/*
 * Collects a contact form and submits it as a GET request through the application's shared Volley
 * queue. The form holds a contact-type checkbox pair, a contact number, a sex checkbox pair, a
 * nickname and an introduction. onCreate inflates the layout, then loadview binds the widgets and
 * their hint listeners, and loadlisten wires the checkbox pairs and buttons; loadlisten must run
 * second because it uses fields that loadview assigns. The complete button runs setmessage, which
 * validates, URL-encodes and queues the request, and the JSON reply is handled by setLoginData.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.NetTool;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LoveCommitActivity extends Activity {
	/**
	 * Assigned from MainApplication.queue in onCreate rather than built here, so submissions join
	 * the application-wide request queue.
	 */
	private RequestQueue queue;
	private Handler messageHandler;

	/**
	 * Sent unchanged as the "did" query parameter of every submission.
	 */
	public static final int DID_GAME = 447286;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecommit);
		messageHandler = new MessageHandler(Looper.getMainLooper());

		queue = MainApplication.queue;
		loadview();
		loadlisten();
	}

	private ImageView btn_back;
	private CheckBox qq;
	private CheckBox weixin;
	private EditText numedText;
	private EditText nametext;
	private EditText desctext;
	private CheckBox man;
	private CheckBox nv;
	private Button complete;

	private void loadview() {
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		qq = (CheckBox) this.findViewById(R.id.qq);
		weixin = (CheckBox) this.findViewById(R.id.weixin);
		numedText = (EditText) this.findViewById(R.id.editnub);
		// 获得焦点时隐藏提示文字，失去焦点时恢复
		numedText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					numedText.setHint(numedText.getTag().toString());

				} else {
					String hintcont = numedText.getHint().toString();
					numedText.setTag(hintcont);
					numedText.setHint("");
				}
			}
		});

		man = (CheckBox) this.findViewById(R.id.sexman);

		nv = (CheckBox) this.findViewById(R.id.sexwomen);
		nametext = (EditText) this.findViewById(R.id.editname);
		desctext = (EditText) this.findViewById(R.id.editdesc);
		complete = (Button) this.findViewById(R.id.complete);

		nametext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					nametext.setHint(nametext.getTag().toString());

				} else {
					String hintcont = nametext.getHint().toString();
					nametext.setTag(hintcont);
					nametext.setHint("");
				}
			}
		});
		desctext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					desctext.setHint(desctext.getTag().toString());

				} else {
					String hintcont = desctext.getHint().toString();
					desctext.setTag(hintcont);
					desctext.setHint("");
				}
			}
		});
	}

	private void loadlisten() {
		// Each checkbox pair acts like a radio pair: checking one unchecks its partner, and
		// unchecking one checks it. For example, unchecking qq checks weixin, whose listener then
		// sets qq to false. qq is already false, so no further change event fires and the calls do
		// not loop.
		qq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					weixin.setChecked(false);
				} else {
					weixin.setChecked(true);
				}
			}
		});
		weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					qq.setChecked(false);
				} else {
					qq.setChecked(true);
				}
			}
		});

		man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					nv.setChecked(false);
				} else {
					nv.setChecked(true);
				}
			}
		});

		nv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					man.setChecked(false);
				} else {
					man.setChecked(true);
				}
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen without calling setResult, unlike a successful submission.
				LoveCommitActivity.this.finish();
			}
		});

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setmessage();
			}
		});

	}

	private void setmessage() {
		// The connection is checked before anything else, and with no network only a long Toast is
		// shown. Only an empty contact number blocks submission; the nickname and introduction may
		// be empty.
		if (NetTool.isConnecting(this)) {
			if (numedText.getText().toString() == null
					|| numedText.getText().toString().equals("")) {
				ToastUtils.show(getApplicationContext(), "联系号码不能为空哦~");
				return;
			}
		} else {
			Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		// type is 0 when the first contact checkbox is checked and 1 otherwise. sex is 1 only when
		// man is checked, otherwise 0.
		int type = 0;
		if (qq.isChecked()) {
			type = 0;
		} else {
			type = 1;
		}

		int sex = 0;
		if (man.isChecked()) {
			sex = 1;
		}

		String desc = desctext.getText().toString();
		if (desc == null) {
			desc = "";
		}

		String name = nametext.getText().toString();
		if (name == null) {
			name = "";
		}

		String gamename = "雷霆战机";

		// Every free-text value, including the fixed game name, goes through getUTF8XMLString so
		// it is percent-encoded before joining the query. The integers are turned into strings by
		// appending "".
		String path = NetAddress.getLoveCommit(
				new String[][] { { "type", type + "" },
						{ "number", getUTF8XMLString(numedText.getText().toString()) },
						{ "sex", sex + "" }, { "did", DID_GAME + "" },
						{ "nick", getUTF8XMLString(name) }, { "game", getUTF8XMLString(gamename) },
						{ "introduce", getUTF8XMLString(desc) } });
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, path, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						setLoginData(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError msgerror) {
						ToastUtils.show(getApplicationContext(), "提交留言失败");

					}
				}) {
		};
		// With caching off, every press of complete reaches the server instead of being answered
		// from a cached response for the same URL.
		jor.setShouldCache(false);
		queue.add(jor);
	}
	
	/**
	 * Re-creates the text from its UTF-8 bytes, then percent-encodes it with URLEncoder in UTF-8
	 * and prints the result to standard output. For example, "a b&c" becomes "a+b%26c". If the
	 * encoding exception is caught, the empty initial value is returned.
	 */
	public static String getUTF8XMLString(String xml) {  
	    // A StringBuffer Object  
	    StringBuffer sb = new StringBuffer();  
	    sb.append(xml);  
	    String xmString = "";  
	    String xmlUTF8="";  
	    try {  
	    xmString = new String(sb.toString().getBytes("UTF-8"));  
	    xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");  
	    System.out.println("utf-8 编码：" + xmlUTF8) ;  
	    } catch (UnsupportedEncodingException e) {  
	    e.printStackTrace();  
	    }  
	    return xmlUTF8;  
	 }  

	/**
	 * 处理提交结果
	 */
	private void setLoginData(JSONObject response) {
		// Reads getLoveData's result as an Integer status at index 0 and a message at index 1.
		// Status 1 shows success, returns result code 309 with the launching intent and finishes.
		// Status 0 shows the duplicate-post notice. Any other status shows the server's message
		// and keeps the form open.
		Object object[] = NetAddress.getLoveData(response);
		int status = (Integer) object[0];
		String msg = (String) object[1];

		if (status == 1) {
			ToastUtils.show(getApplicationContext(), "数据提交成功");
			setResult(309, getIntent());
			finish();

		} else if (status == 0) {
			ToastUtils.show(getApplicationContext(), "已存在相似贴，请不要重复提交");
		} else {

			ToastUtils.show(getApplicationContext(), msg);
		}

	}
}
