/*
 * Lets a merchant edit a product record and publish it back to the server. onCreate reads the shop
 * id and product id, then starts three independent GET requests. One fills the two-level product
 * category spinners, one fills the shop's own category spinner, and one pre-fills the form from
 * the existing product. The picture flow goes album or camera, then crop, then multipart upload,
 * and the returned path is kept in picadd. The publish button validates the form and sends every
 * value as query parameters. The category ids live in shared fields that the spinner listeners,
 * select and the edit loader all overwrite, and whichever response arrives last decides the final
 * selection.
 */
package com.rensavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.SpinnerAdapter;
import com.adapter.SpinnerAdapter2;
import com.adapter.SpinnerAdapter3;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.util.Constant;
import com.util.DialogUtil;
import com.util.FileUtil;
import com.util.ImageUtil;
import com.util.MiJiaUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field injection and click binding come from the xUtils annotations, so each button's handler is
 * wired only after ViewUtils.inject runs in onCreate.
 */
public class ChanpingBaocun extends Activity {
	@ViewInject(R.id.fabule)
	Button fabule;
	/**
	 * Publishing goes through getJson5, which validates the form before any request is sent.
	 */
	@OnClick(R.id.fabule) 
	public void fabule(View v){
		getJson5();
	}
	
	@ViewInject(R.id.tianjia)
	Button tianjia;
	/**
	 * Adds the text in shoptype as a new shop category through getJson4.
	 */
	@OnClick(R.id.tianjia) 
	public void tianjia(View v){
		getJson4();
	}
	
	@ViewInject(R.id.uploade)
	Button uploade;
	@OnClick(R.id.uploade) 
	public void uploade(View v){
		try {
			// Shows a two-choice dialog; the click handler tells the choices apart by the label
			// text of the tapped view.
			DialogUtil.showTwo(new String[] { "相册", "拍照" }, this, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					DialogUtil.closeLoading();
					// The compared strings must match the labels passed to showTwo exactly, or
					// neither chooser opens.
					if ("相册".equals(getText((TextView) v)))
						showAlbumChooser();
					else if ("拍照".equals(getText((TextView) v)))
						showCameraChooser();
				}
		    });
		} catch (Exception e) {
		}
	}
	
	/**
	 * Any message sent to this handler just dismisses the shared loading dialog.
	 */
	Handler uploadImgHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.closeLoading();
		}
	};
	
	
	@ViewInject(R.id.uploadeto)
	Button uploadeto;
	@OnClick(R.id.uploadeto) 
	public void uploadeto(View v){
		
		
	}
	
	@ViewInject(R.id.back)
	Button back;
	@OnClick(R.id.back) 
	public void back(View v){
	   finish();
	}
	
	
	@ViewInject(R.id.shopimg)
	ImageView shopimg;
	@ViewInject(R.id.dianneifenlei)
	Spinner dianneifenlei;
	@ViewInject(R.id.name)
	EditText name;
	@ViewInject(R.id.kucun)
	EditText kucun;
	@ViewInject(R.id.saleprice)
	EditText saleprice;
	@ViewInject(R.id.chanpingfenlei)
	Spinner chanpingfenlei;
	@ViewInject(R.id.chanpingfenlei2)
	Spinner chanpingfenlei2;
	@ViewInject(R.id.dijia)
	EditText dijia;
	@ViewInject(R.id.xiangxijiesao)
	EditText xiangxijiesao;
	@ViewInject(R.id.shoptype)
	EditText shoptype;
	/**
	 * Holds the top-level product categories from getJson1, each map keyed catid, modelid and
	 * name; list2 holds the second level for the current catid, and list3 holds the shop's own
	 * categories keyed catid and name.
	 */
	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> list3 = new ArrayList<HashMap<String, String>>();
	RequestQueue que;
	HttpUtils http;
	BitmapUtils bitmaputils;
	Context context;
	ProgressDialog dialog;
	SharedPreferences share;
	String sid,pid;
	/**
	 * catid is first the parent queried by getJson1, then the selected top-level category used by
	 * getJson2; gcatid, modelid and typename follow the second spinner, catid2 follows the shop
	 * category spinner, and picadd stays empty until the product loads or an upload succeeds.
	 */
	String catid="4",modelid="",catid2,gcatid,picadd="",view="",typename,thumbname="";
	public static final String CATEMP_IMG = "cam_temp.png";
	public static final String TEMP_IMG = "temp.png";
	private Intent dataIntent = null;
	/** 调出相册 */
	public static final int ACT_RESULT_ALBUM = 3;
	/** 调用拍照 */
	public static final int ACT_RESULT_CAMERA = 4;
	/** 剪切图像 */
	public static final int ACT_RESULT_CUT_IMG = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanpingbaocun);
		// Must run after setContentView, because injection looks the annotated ids up in the
		// inflated layout.
		ViewUtils.inject(this);
		http=new HttpUtils();
		que=Volley.newRequestQueue(this);
		bitmaputils = new BitmapUtils(this);
		context=this;
		share=getSharedPreferences("cunchu", MODE_PRIVATE);
		sid=share.getString("sid", "");
		pid=getIntent().getStringExtra("pid");
		// The three requests are not chained; their callbacks may finish in any order, which is
		// why the spinner selection is applied both when lists load and when the product loads.
		getJson1();
		getJson3();
		getJson6();
	}

	/**
	 * Requests the children of catid, builds the first spinner from them, and on each selection
	 * reloads the second-level list for the chosen category.
	 */
	public void getJson1(){
		//相当于进去以后就自动请求的店铺第一个分类和分类2
		String url1="http://www.shop.example/api/index.php/home/api/merprocat?catid="+catid;
		http.send(HttpRequest.HttpMethod.GET,url1, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json=arg0.result;
		    try {
				JSONObject object=new JSONObject(json);
				String retcode=object.getString("retcode");
				if(retcode.equals("200")){
					JSONArray array=object.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						HashMap<String, String> ha=new HashMap<String, String>();
						ha.put("catid", obj.getString("catid"));
						ha.put("modelid", obj.getString("modelid"));
						ha.put("name", obj.getString("name"));
						list.add(ha);
				      }
					chanpingfenlei.setAdapter(new SpinnerAdapter(list,context));
					// A Spinner reports its initial position after an adapter is set, so getJson2
					// runs once for the first category without any user action.
					chanpingfenlei.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapter, View v,int position, long id) {
							catid=list.get(position).get("catid");
							// Clearing first keeps getJson2's appended results limited to the
							// children of the newly chosen catid.
							list2.clear();
							getJson2();
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
	}
	
	/**
	 * Fills the second spinner with the children of the current catid and restores the loaded
	 * product's gcatid if it is among them.
	 */
	public void getJson2(){
		String url2="http://www.shop.example/api/index.php/home/api/merprocat?catid="+catid;
		http.send(HttpRequest.HttpMethod.GET,url2, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json=arg0.result;
				Log.e("000000000", json);
				try {
					JSONObject object=new JSONObject(json);
					String retcode=object.getString("retcode");
					if(retcode.equals("200")){
						JSONArray array2=object.getJSONArray("data");
						for(int i=0;i<array2.length();i++){
							JSONObject obj=array2.getJSONObject(i);
							HashMap<String, String> ha=new HashMap<String, String>();
							ha.put("catid", obj.getString("catid"));
							ha.put("modelid", obj.getString("modelid"));
							ha.put("name", obj.getString("name"));
							list2.add(ha);
					      }
						chanpingfenlei2.setAdapter(new SpinnerAdapter2(list2,context));
						// Selection is set before the listener is attached; the listener then
						// fires for the resulting position, so if gcatid is not in list2, position
						// 0 is reported and overwrites gcatid, modelid and typename.
						select(chanpingfenlei2, list2, gcatid);
						chanpingfenlei2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View v,
									int position, long arg3) {
								modelid=list2.get(position).get("modelid");
								typename=list2.get(position).get("name");
								gcatid=list2.get(position).get("catid");
							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
					    });
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	/**
	 * Loads the shop's own categories by sid; it also runs again after getJson4 adds one.
	 */
	public void getJson3(){
		String url3="http://www.shop.example/api/index.php/home/api/merproscat?sid="+sid;
		http.send(HttpRequest.HttpMethod.GET,url3, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json=arg0.result;
				Log.e("[[[[[[[[[[", json);
				try {
				    // Clearing prevents duplicates when getJson4 triggers a reload after adding a
				    // category.
				    list3.clear();
					JSONObject object=new JSONObject(json);
					String retcode=object.getString("retcode");
					if(retcode.equals("200")){
						JSONArray array=object.getJSONArray("data");
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.getJSONObject(i);
							HashMap<String, String> ha=new HashMap<String, String>();
							ha.put("catid", obj.getString("catid"));
							ha.put("name", obj.getString("name"));
							list3.add(ha);
						}
						SpinnerAdapter3 sp3=new SpinnerAdapter3(list3,context);
						dianneifenlei.setAdapter(sp3);
						// Restores the shop category stored in catid2 by getJson6, if it has
						// already arrived.
						select(dianneifenlei, list3, catid2);
						dianneifenlei.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View v,	int position, long arg3) {
								catid2=list3.get(position).get("catid");							
							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
					});
				}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	/**
	 * An empty type name only shows a toast; otherwise the name is URL-encoded and sent, and a 200
	 * reply refreshes the shop category spinner.
	 */
	private void getJson4() {
		if (shoptype.getText().toString().equals("")) {
			Toast.makeText(this, "请输入类型", Toast.LENGTH_LONG).show();
		}else{
		String url4="http://www.shop.example/api/index.php/home/api/merproscat_add?sid="+sid+"&name="+encode(shoptype.getText().toString());
		http.send(HttpRequest.HttpMethod.GET,url4, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json=arg0.result;
				Log.e("tianjia",json);
				try {
					JSONObject object=new JSONObject(json);
					String retcode=object.getString("retcode");
					if(retcode.equals("200")){
					  Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
					  getJson3();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		  }
		});
		}
	  }
	
	// 对查询参数中的用户输入进行 URL 编码
	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	// 下拉框选中已载入的分类, 免得默认的第一项把它盖掉
	private void select(Spinner spinner, List<HashMap<String, String>> items, String catid) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).get("catid").equals(catid)) {
				spinner.setSelection(i);
			}
		}
	}
	
	/**
	 * The URL is built before validation, but it is sent only when all checks pass, in this order:
	 * name, stock, price, picture, floor price, description; only subject and content are
	 * URL-encoded.
	 */
	public void getJson5(){
		//发布
		String subject=name.getText().toString();
		String stock=kucun.getText().toString();
		// dateline is in whole seconds; for example 12345678 ms becomes 12345.
		Long datetime=System.currentTimeMillis()/1000;
		String price=saleprice.getText().toString();
		String picture=picadd;
		String thumb=picadd;
		String c_tprice=dijia.getText().toString();
		String content=xiangxijiesao.getText().toString();
		String url5="http://www.shop.example/api/index.php/home/api/merprosave?sid="+sid+"&dateline="+datetime+"&modelid="+modelid+"&gcatid="+gcatid+"&catid="+catid2+"&subject="+encode(subject)+"&price="+price+"&picture="+picture+"&thumb="+thumb+"&stock="+stock+"&c_tprice="+c_tprice+"&content="+encode(content)+"&pid="+pid;
		if(subject.equals("")){
			Toast.makeText(context, "产品名称不为空", Toast.LENGTH_LONG).show();
		}else if(stock.equals("")){
			Toast.makeText(context, "库存不为空", Toast.LENGTH_LONG).show();
		}else if(price.equals("")){
			Toast.makeText(context, "价格不为空", Toast.LENGTH_LONG).show();
		}else{
			// picture and thumb are both picadd, so this passes once the product is loaded with a
			// thumbnail or a new upload has succeeded.
			if(thumb.equals("")||picture.equals("")){
				Toast.makeText(context, "请上传图片", Toast.LENGTH_LONG).show();
			}else{
				if(c_tprice.equals("")){
					Toast.makeText(context, "请输入底价", Toast.LENGTH_LONG).show();
				}else{
					if(content.equals("")){
						Toast.makeText(context, "详细介绍内容未填写", Toast.LENGTH_LONG).show();
					}else{
	Log.e("tuuuuuuuuuuuuuuuuuuuuuuu", url5);
	http.send(HttpRequest.HttpMethod.GET,url5, new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			Log.e("----------", arg0.result);
			try {
				JSONObject obj=new JSONObject(arg0.result);
				String retcode=obj.getString("retcode");
				// Only a 200 reply shows the server's message and closes the screen; any other
				// code leaves the form open with no feedback.
				if(retcode.equals("200")){
				Toast.makeText(context, obj.getString("retdesc"), Toast.LENGTH_LONG).show();
				finish();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	});
	}
	}
	}
	}
	}
	  
	
	/**
	 * Loads the product by pid and copies its fields into the form and the shared category and
	 * picture fields.
	 */
	private void getJson6() {
		String url6="http://www.shop.example/api/index.php/home/api/merproedit?pid="+pid;
		http.send(HttpRequest.HttpMethod.GET,url6, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("ffffffffffffff", arg0.result);
			try {
				JSONObject obj=new JSONObject(arg0.result);
				String retcode=obj.getString("retcode");
			  if(retcode.equals("200")){
				  JSONArray array=obj.getJSONArray("data");
				  // Every element overwrites the same views and fields, so with several entries
				  // the last one wins.
				  for(int i=0;i<array.length();i++){
					  JSONObject ob=array.getJSONObject(i);
					  bitmaputils.display(shopimg,ob.getString("thumb"));
					  name.setText(ob.getString("subject"));
					  kucun.setText(ob.getString("stock"));
					  saleprice.setText(ob.getString("price"));
					  dijia.setText(ob.getString("c_tprice"));
					  xiangxijiesao.setText(ob.getString("content"));
					  gcatid=ob.getString("gcatid");
					  catid2=ob.getString("catid");
					  // Keeping the existing thumbnail in picadd lets a product be republished
					  // without uploading a new picture.
					  picadd=ob.getString("thumb");				
				  }
				  // Reapplies both category selections in case the spinner lists loaded before
				  // this response; if they load later, getJson2 and getJson3 apply the ids
				  // themselves.
				  select(chanpingfenlei2, list2, gcatid);
				  select(dianneifenlei, list3, catid2);
			    }
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			}
		});
		
		
	}
	void showAlbumChooser() {
		// Picks an image from external media and returns it under ACT_RESULT_ALBUM.
		Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
		innerIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(innerIntent, ACT_RESULT_ALBUM);
	}
	/**
	 * 调用拍照
	 */
	void showCameraChooser() {
		try {
			// The camera writes the photo to TEMP_IMG under the SD root through EXTRA_OUTPUT
			// instead of returning it in the result intent.
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.get()
					.getSDFileRoot()+"/" + TEMP_IMG)));
			startActivityForResult(i, ACT_RESULT_CAMERA);
		} catch (Exception e) {
		}
	}
	/**
	 * Handles three stages: an album or camera result leads to the crop screen, and the crop
	 * result is saved and uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK
					&& data != null) {
				if (requestCode == ACT_RESULT_ALBUM) {// 相册选择后的返回
					showCutImg(FileUtil.get().getFile(this,
							data.getData()), 200);
				} 
			}
			// No data check here, because with EXTRA_OUTPUT set the camera may return a null
			// intent; the photo is read from the same TEMP_IMG path given in showCameraChooser.
			if (resultCode == Activity.RESULT_OK
					&& requestCode == ACT_RESULT_CAMERA) {// 拍照后的返回
				showCutImg(new File(FileUtil.get().getSDFileRoot()+"/" + TEMP_IMG), 200);
			}
			if (resultCode == Activity.RESULT_OK
					&& data != null
					&& requestCode == ACT_RESULT_CUT_IMG) {// 图像裁剪后的返回
				// The crop intent asked for return-data, so the cropped bitmap arrives in the
				// extras; it is written over TEMP_IMG, and that file is what gets uploaded.
				bitmap = data.getExtras().getParcelable("data");
				ImageUtil.get().saveBitmap(bitmap, FileUtil.get().getSDFileRoot()+"/" + TEMP_IMG,
						Bitmap.CompressFormat.PNG);
				Long datetime=System.currentTimeMillis()/1000;
				Map<String, String> params = new HashMap<String, String>();
				Date date = new Date();
				// The pattern yields a four-digit year, a dash and a two-digit month, sent as
				// datedir next to the seconds timestamp and the shop id.
				SimpleDateFormat ss=new SimpleDateFormat("yyyy-MM");
				String datedir=ss.format(date);
				params.put("datedir", datedir);
				params.put("datetime", datetime+"");
				params.put("sid", sid);
				MiJiaUtil.showLoading(this, "图片上传中....", Constant.lcdWidth,
						Constant.lcdHeight);
				// Multipart POST to urlimg with the file under the part name "photo" and params as
				// form fields, queued on the Volley queue.
				MultipartOldRequest strReq=new MultipartOldRequest(urlimg, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MiJiaUtil.cancelDialog();
						Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						MiJiaUtil.cancelDialog();
						if(arg0!=null){
							try {
								JSONObject jsonObject=new JSONObject(arg0);
								Log.e("____________", arg0);
							String	retcode=	jsonObject.getString("retcode");
							// On success the cropped bitmap is shown, and the returned picadd
							// becomes the picture and thumb sent by getJson5.
							if(retcode.equals("200")){
								JSONObject obj=jsonObject.getJSONObject("data");
								shopimg.setImageBitmap(bitmap);
								picadd=obj.getString("picadd");
								view=obj.getString("view");
								thumbname=obj.getString("thumbname");
							}else{
								Toast.makeText(context, jsonObject.getString("retdesc"), Toast.LENGTH_LONG).show();
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, "photo", new File(FileUtil.get().getSDFileRoot()+"/" + TEMP_IMG), params);
				que.add(strReq);
			} 
		} catch (Exception e) {
			
		}
	}
	/**
	 * Returns true for null or whitespace-only text, so "  " counts as blank.
	 */
	public boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		if (str.trim().length() == 0) {
			return true;
		}
		return false;
	}
	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	public boolean isNet(Context c) {
		boolean netstatus = false;
		final ConnectivityManager connectivityManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				netstatus = true;
			}
		}
		return netstatus;
	}
	/**
	 * Decodes the file, scales it down to the screen size, rotates it by the angle read from the
	 * file, then overwrites the same file as PNG.
	 */
	protected void selectImageAfter(File imgFile) throws Exception {// 解析图像
		Bitmap imgBmap = ImageUtil.get().getFileBitmap(imgFile.getAbsolutePath());
		imgBmap = ImageUtil.get().reduce(imgBmap, Constant.lcdWidth,
				Constant.lcdHeight, true);
		imgBmap = ImageUtil.get().rotate(imgBmap,
				ImageUtil.get().getAngle(imgFile.getAbsolutePath()));
		ImageUtil.get().saveBitmap(imgBmap, imgFile.getAbsolutePath(),
				Bitmap.CompressFormat.PNG);
	}
	/**
	 * Keeps the cropped image between the crop result and the upload reply, so the success
	 * callback can display it.
	 */
	Bitmap bitmap;
	public void showCutImg(File imgFile, int scale) {
		// Requests a square crop at 200 by 200 pixels, returned inline as a bitmap under
		// ACT_RESULT_CUT_IMG.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(imgFile), "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACT_RESULT_CUT_IMG);
	}
	String getText(TextView v) {
		return v.getText().toString();
	}
	public static final String SPLIT_STR = "Φ";
	/**
	 * Upload endpoint used for the cropped picture in onActivityResult.
	 */
	private  String urlimg ="http://www.shop.example/api/index.php/home/api/merpropic";
	
}
