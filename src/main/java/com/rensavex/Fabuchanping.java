/*
 * Lets a merchant publish a product: it fills three spinners from a web API, uploads a cropped
 * product photo, then sends every field in one GET request. onCreate starts getJson1 (first-level
 * categories) and getJson3 (the merchant's own categories). Choosing a first-level category calls
 * getJson2, which loads its second-level children. The spinner listeners store the chosen ids in
 * catid, modelid, gcatid and catid2, and a successful photo upload stores picadd, view and
 * thumbname. getJson5 reads all of these, so publishing works only after both the selections and
 * an upload have happened. Photo flow: uploade, then album or camera, then the crop activity, then
 * a multipart upload in onActivityResult.
 */
package com.rensavex;

import android.annotation.SuppressLint;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fabuchanping extends Activity {
	  @ViewInject(R.id.shopimg)
	  ImageView shopimg;
	  @ViewInject(R.id.name)
	  EditText name;
	  @ViewInject(R.id.saleprice)
	  EditText saleprice;
	  @ViewInject(R.id.kucun)
	  EditText kucun;
	  @ViewInject(R.id.dijia)
	  EditText dijia;
	  @ViewInject(R.id.xiangxijiesao)
	  EditText xiangxijiesao;
	  @ViewInject(R.id.tianjia)
	  Button tianjia;
	  @ViewInject(R.id.shoptype)
	  EditText shoptype;
	  @ViewInject(R.id.uploade)
	  Button uploade;
	    @ViewInject(R.id.uploadeto)
	    Button uploadeto;
	    @ViewInject(R.id.fabule)
	    Button fabule;
	    @ViewInject(R.id.back)
	    Button back;
	    @ViewInject(R.id.chanpingfenlei)
	    Spinner chanpingfenlei;
	    @ViewInject(R.id.dianneifenlei)
	    Spinner dianneifenlei;
	    @ViewInject(R.id.chanpingfenlei2)
	    Spinner chanpingfenlei2;
	  List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	  List<HashMap<String,String>> list2 = new ArrayList<HashMap<String,String>>();
	  List<HashMap<String, String>> list3 = new ArrayList<HashMap<String,String>>();
	  /**
	   * Starts as the parent id for the first-level request. The first spinner's listener
	   * overwrites it with the chosen category's id, so getJson2 then fetches that category's
	   * children.
	   */
	  String catid = "4";//产品分类ID
	  /**
	   * Null until the shop-category spinner reports a selection. getJson5 sends it as the catid
	   * parameter.
	   */
	  String catid2; //本店分类id;
	  /**
	   * This field, together with gcatid and typename, is filled only by the second-level
	   * spinner's listener.
	   */
	  String modelid = "";//产品二级分类ID
	  String sid;//商户id
	  /**
	   * Set, together with view and thumbname, from the upload response. getJson5 refuses to
	   * publish while picadd or view is still empty.
	   */
	  String picadd = "";//商品图片存储路径
	  String gcatid;
	  String view = "";//缩略图图片存储路径
	  String thumbname = "";//缩略图名称
	  String typename; //产品二级分类name
	  Context context;
	  Bitmap bitmap;
	  HttpUtils http;
	  RequestQueue que;
		private Intent dataIntent = null;
		/**
		 * Request codes passed to startActivityForResult. onActivityResult uses them to tell
		 * album, camera and crop results apart.
		 */
		public final static int ACT_RESULT_ALBUM = 3;
		public final static int ACT_RESULT_CAMERA = 4;
		public final static int ACT_RESULT_CUT_IMG = 5;
		/**
		 * One file under the SD root is used for both the camera output and the cropped bitmap.
		 * The cropped version overwrites it before it is uploaded.
		 */
		public final static String TEMP_IMG = "temp.png";
		public final static String CATEMP_IMG = "cam_temp.png";
		public final static String SPLIT_STR = "\u03a6";
		BitmapUtils bitmaputils;
	    /**
	     * Endpoint that receives the multipart photo upload in onActivityResult.
	     */
	    private String urlimg= "http://www.api.example/api/index.php/home/api/merpropic";
	  SharedPreferences share;
	   //发布产品
	   @OnClick(R.id.fabule)
	   public void fabule(View v){
		   // getJson5 checks the form fields first and sends the request only if they pass.
		   getJson5();
	   }
	   //添加新分类
	   @OnClick(R.id.tianjia)
	   public void tianjia(View v){
		   getJson4();
	   }
	   //上传本店产品图片
	   @OnClick(R.id.uploade)
	   public void uploade(View v){
		   try{
		      	 // The listener picks album or camera by comparing the clicked view's text with
		      	 // these exact labels, so the labels and the comparisons must change together. Any
		      	 // exception is swallowed.
		      	 DialogUtil.showTwo(new String[] { "相册","拍照" },Fabuchanping.this, new View.OnClickListener(){
		            		@Override
		            		public void onClick(View v)
		            		{
		            			DialogUtil.closeLoading();
		            	    	if("相册".equals(getText((TextView) v)))
		            	    	{
		            	    		
		            	    		showAlbumChooser();
		            	    	}
		            	    	else if("拍照".equals(getText((TextView) v)))
		            	    	{
		            	    		showCameraChooser();
		            	    	}
		            		}
		            	});
		        } catch (Exception e) {
		        }
	   }
	    //上传详情图片
	    @OnClick(R.id.uploadeto)
	    public void uploadeto(View v){
	    }
	    //返回键
	    @OnClick(R.id.back)
	    public void back(View v){
	    	finish();
	    }
	    ProgressDialog press;
	  @Override
  	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.fabuchanping);
		  // Must run after setContentView so the @ViewInject fields resolve against the inflated
		  // layout and the @OnClick handlers bind. Before this call every view field is null.
		  ViewUtils.inject(this);
		  http = new HttpUtils();
		  que = Volley.newRequestQueue(this);
		  bitmaputils = new BitmapUtils(this);
		  context = this;
		  // sid comes from the "cunchu" preferences and defaults to an empty string. It is put
		  // into URLs without encoding.
		  share = getSharedPreferences("cunchu", MODE_PRIVATE);
		  sid = share.getString("sid", "");
		  // The same dialog is shown by getJson4 and dismissed by getJson3, so after a successful
		  // add it stays up until the category list has reloaded.
		  press = new ProgressDialog(this);
		  // The two requests run at the same time and fill separate spinners, so their order does
		  // not matter.
		  getJson1();
		  getJson3();
	  }
	  /*------------------产品分类----------*/
		public void getJson1(){
			String url1 = "http://www.api.example/api/index.php/home/api/merprocat?catid="+catid;
			http.send(HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					String json = response.result;
					try {
						JSONObject object = new JSONObject(json);
						// Only retcode "200" fills the list. Any other code, a network failure or
						// a JSON error leaves the spinner empty without telling the user.
						if(object.getString("retcode").equals("200")){
							JSONArray array = object.getJSONArray("data");
							for(int i=0;i<array.length();i++){
								JSONObject obj = array.getJSONObject(i);
								HashMap<String,String> ha = new HashMap<String,String>();
								ha.put("catid",obj.getString("catid"));
								ha.put("modelid", obj.getString("modelid"));
								ha.put("name", obj.getString("name"));
								list.add(ha);
							}
						// The adapter is attached only after the loop, so the spinner sees the
						// complete list. A Spinner with items reports its first position as
						// selected once it is laid out, so the second-level list loads without any
						// user action.
						chanpingfenlei.setAdapter(new SpinnerAdapter(list, context));
						chanpingfenlei.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
								catid = list.get(position).get("catid");
								// Cleared before the request so the second spinner shows only the
								// new parent's children. The response appends to this list.
								list2.clear();
								getJson2();
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
						
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				});
		}
		/*---------------产品二级分类-------------*/
		public void getJson2(){
			// Same endpoint as getJson1. By now catid holds the chosen first-level id, so the
			// response contains its subcategories.
			String url2 = "http://www.api.example/api/index.php/home/api/merprocat?catid="+catid;
			http.send(HttpRequest.HttpMethod.GET, url2, new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException error, String msg) {
				}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String json = response.result;
						Log.e("000000000", json);
						try {
							JSONObject object = new JSONObject(json);
							if(object.getString("retcode").equals("200")){
								JSONArray array = object.getJSONArray("data");
								for(int i=0;i<array.length();i++){
									JSONObject obj = array.getJSONObject(i);
									HashMap<String,String> ha = new HashMap<String,String>();
									ha.put("catid",obj.getString("catid"));
									ha.put("modelid", obj.getString("modelid"));
									ha.put("name", obj.getString("name"));
									list2.add(ha);
								}
								// A new adapter replaces the old one each time the first-level
								// choice changes.
								chanpingfenlei2.setAdapter(new SpinnerAdapter2(list2,context));
								chanpingfenlei2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
										// gcatid gets the selected row's own catid, not the
										// parent's. modelid and the name are stored alongside it
										// for getJson5.
										modelid = list2.get(position).get("modelid");
										typename = list2.get(position).get("name");
										gcatid = list2.get(position).get("catid");
									}
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			});
		}
		/*------------------商户自定义分类列表-------------------*/
		public void getJson3(){
			// Lists the categories this merchant defined, keyed by sid.
			String url3 = "http://www.api.example/api/index.php/home/api/merproscat?sid="+sid;
			http.send(HttpRequest.HttpMethod.GET,url3, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// Closes the dialog that getJson4 may have opened, even when the reload fails.
					press.dismiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					String json = response.result;
					Log.e("[[[[[[[[[[", json);
					press.dismiss();
					try {
						// Cleared before parsing so a reload after getJson4 replaces the entries
						// instead of appending duplicates.
						list3.clear();
						JSONObject object = new JSONObject(json);
						if(object.getString("retcode").equals("200")){
							JSONArray array = object.getJSONArray("data");
							for(int i=0;i<array.length();i++){
								JSONObject obj = array.getJSONObject(i);
								HashMap<String,String> ha = new HashMap<String,String>();
								ha.put("catid",obj.getString("catid"));
								ha.put("name", obj.getString("name"));
								list3.add(ha);
							}
							sp3 = new SpinnerAdapter3(list3,context);
							sp3.notifyDataSetChanged();
							dianneifenlei.setAdapter(sp3);
							dianneifenlei.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
									// The chosen shop category id, sent later as catid by
									// getJson5.
									catid2 = list3.get(position).get("catid");
								}
								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		SpinnerAdapter3 sp3;
		/*------------------商户添加店内分类接口-------------------*/
		private void getJson4() {
			String type = shoptype.getText().toString();
			// Only an exactly empty string is rejected, so input made only of spaces is sent.
			if(type.equals("")){
				Toast.makeText(this, "请输入类型", Toast.LENGTH_LONG).show();
			}else{
			press.setMessage("正在添加....");
			press.setCanceledOnTouchOutside(false);
			press.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			press.show();
			// Only the category name is URL-encoded. sid is appended as it is.
			String url4 = "http://www.api.example/api/index.php/home/api/merproscat_add?sid="+sid+"&name="+Uri.encode(shoptype.getText().toString());
			http.send(HttpRequest.HttpMethod.GET, url4,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					press.dismiss();
					Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					String json = response.result;
					Log.e("tianjia", json);
						try {
							JSONObject object = new JSONObject(json);
							if(object.getString("retcode").equals("200")){
								// On success the dialog is left open. getJson3 dismisses it when
								// the refreshed list arrives, so the new category shows up in the
								// spinner.
								getJson3();
								
							}else{
								press.dismiss();
								Toast.makeText(context, object.getString("retdesc"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				});
			}
		}
/*------------------上传本店产品详细信息------------------*/
	    public void getJson5(){
	    	String subject = name.getText().toString();//商品名称
	    	String stock = kucun.getText().toString();//商品库存
	    	// Current time in whole seconds. For example, 1700000000123 ms divided by 1000 gives
	    	// "1700000000".
	    	String dateline = System.currentTimeMillis()/1000+"";//时间戳
	    	String price = saleprice.getText().toString();//商品价格
	    	String picture = picadd;//原图地址
	    	String thumb = view;//缩略图
	    	String c_tprice = dijia.getText().toString();//商品底价
	    	String content = xiangxijiesao.getText().toString();//详细介绍(内容)
	    	// The URL is built before validation. Only subject and content are encoded, and the
	    	// other values go in raw, so they must not contain characters such as & or spaces.
	    	String url5 = "http://www.api.example/api/index.php/home/api/merproadd?sid="+sid+"&dateline="+dateline+"&modelid="+modelid+"&gcatid="+gcatid+"&catid="+catid2+"&subject="+Uri.encode(subject)+"&price="+price+"&picture="+picture+"&thumb="+thumb+"&stock="+stock+"&c_tprice="+c_tprice+"&content="+Uri.encode(content)+"&thumbname="+thumbname;
	    	  // The checks run in this order, and only the first failing field shows a toast. The
	    	  // picture check passes only after an upload has succeeded.
	    	  if(subject.equals("")){
	    		 Toast.makeText(context, "产品名称不为空", Toast.LENGTH_LONG).show();
	    	  }else if(stock.equals("")){
	    		 Toast.makeText(context, "库存不为空", Toast.LENGTH_LONG).show();
	    	  }else if(price.equals("")){
	    		 Toast.makeText(context, "价格不为空", Toast.LENGTH_LONG).show();
	    	  }else if(thumb.equals("")||picture.equals("")){
	    		 Toast.makeText(context, "请上传图片", Toast.LENGTH_LONG).show();
	    	  }else if(c_tprice.equals("")){
	    		  Toast.makeText(context, "请输入底价", Toast.LENGTH_LONG).show();
	    	  }else if(content.equals("")){
	    		  Toast.makeText(context, "详细介绍内容未填写", Toast.LENGTH_LONG).show();
	    	  }
	    	  else{
	    	  Log.e("tuuuuuuuuuuuuuuuuuuuuuuu", url5);
	    	  http.send(HttpRequest.HttpMethod.GET, url5,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.e("----------", response.result);
						try {
							JSONObject obj = new JSONObject(response.result);
							// Only retcode "200" shows the server message and closes the screen.
							// Other codes are only logged.
							if(obj.getString("retcode").equals("200")){
								Toast.makeText(context, obj.getString("retdesc"), Toast.LENGTH_LONG).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	    	  }
	    }
	  	@SuppressLint("HandlerLeak")
	  	Handler uploadImgHandler = new Handler() {
	  		@Override
	  		public void handleMessage(Message msg) {
	  		
	  			 DialogUtil.closeLoading();
	  		   }
	  		};
	  	void showAlbumChooser()
	    {
	    	// ACTION_PICK on external image content returns a content Uri in the result intent's
	    	// data.
	    	Intent intent = new Intent(Intent.ACTION_PICK,null);
	    	intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
	    	this.startActivityForResult(intent, ACT_RESULT_ALBUM);
	    }
	    void showCameraChooser()
	    {

	    	try{
	    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        	// EXTRA_OUTPUT makes the camera write the full image to TEMP_IMG. That is why the
	        	// camera branch in onActivityResult reads the file and does not check the result
	        	// intent.
	        	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.get().getSDFileRoot() + "/"+ TEMP_IMG)));
	            this.startActivityForResult(intent, ACT_RESULT_CAMERA);
	    	}
	    	catch(Exception e)
	    	{
	    	}
	    }
		@Override
	    protected void onActivityResult(int requestCode, int resultCode,Intent data2)
	    {
	    	try
	        {
		    	//选择照片
		        if(resultCode == RESULT_OK && data2!=null && requestCode == ACT_RESULT_ALBUM)
		        {
		        	// FileUtil turns the picked content Uri into a File for the crop intent. The
		        	// 200 passed here is not used by showCutImg.
		        	showCutImg(FileUtil.get().getFile(this, data2.getData()),200);
		        }
		        //拍照返回
		        if(resultCode == RESULT_OK && requestCode == ACT_RESULT_CAMERA)
		        {
		            // The photo was already written to TEMP_IMG by the camera, so it is read from
		            // there.
		            showCutImg(new File(FileUtil.get().getSDFileRoot() + "/"+ TEMP_IMG),200);
		        }
		        // Because the crop intent sets return-data, the cropped bitmap arrives in the
		        // extras under "data", not as a file.
		        if(resultCode == RESULT_OK && data2!=null && requestCode == ( ACT_RESULT_CUT_IMG))
		        {
		        	Bundle extras = data2.getExtras();
		        	bitmap = extras.getParcelable("data");
		        	// Overwrites TEMP_IMG with the cropped PNG. This file is the one attached to
		        	// the upload below.
		        	ImageUtil.get().saveBitmap(bitmap, FileUtil.get().getSDFileRoot() + "/"+ TEMP_IMG, Bitmap.CompressFormat.PNG);
		        	  String datetime = System.currentTimeMillis()/1000l+"";
				      Map<String, String> params = new HashMap<String, String>();
					  Date date =new Date(); 
					  SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM"); 
					  // The year and month in "yyyy-MM" form, sent with the seconds timestamp and
					  // sid as form fields.
					  String datedir = ss.format(date);  
					  params.put("datedir", datedir);
				      params.put("datetime", datetime);
				      params.put("sid", sid);
				      MiJiaUtil.showLoading(this, "图片上传中....", Constant.lcdWidth, Constant.lcdHeight);
				      // Arguments in order: URL, error listener, success listener, the file part
				      // name "photo", the file, and the extra form fields.
				      MultipartOldRequest strReq = new MultipartOldRequest(urlimg, new  Response.ErrorListener() {
				          @Override
				          public void onErrorResponse(VolleyError error) {
				        	  MiJiaUtil.cancelDialog();
				        	  Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
				          }
				      }, new Response.Listener<String>() {
				          @Override
				              public void onResponse(String response) {
				          MiJiaUtil.cancelDialog();
				          if(response!=null){
				              try {
				                  JSONObject jsonObject = new JSONObject(response);
				                  Log.e("____________", response);
				                  // On "200" the preview shows the cropped bitmap and the three
				                  // returned paths are stored for getJson5. Otherwise the server's
				                  // retdesc is shown.
				                  if(jsonObject.getString("retcode").equals("200")){
				                	     JSONObject obj = jsonObject.getJSONObject("data");
				                	     shopimg.setImageBitmap(bitmap);
				                	     picadd = obj.getString("picadd");
				                	     view = obj.getString("view");
				                	     thumbname = obj.getString("thumbname");
				                 }else{
				                	 Toast.makeText(context, jsonObject.getString("retdesc"), Toast.LENGTH_LONG).show();
				                 }
				              } catch (JSONException e1) {
				                  e1.printStackTrace();
				              }
				          }
				              }
				      }, "photo", new File(FileUtil.get().getSDFileRoot() + "/"+ TEMP_IMG), params);
				      // Volley runs the request in the background and calls both listeners on the
				      // main thread, so they can touch views directly.
				      que.add(strReq);
		        }
	        }
	        catch(Exception e)
	        {}
	    }
	    
	    
		public boolean isBlank(String str)
		{
			// True for null, for an empty string and for a string made only of whitespace.
			return str == null || str.trim().length() == 0 ;
		}
		
		String getText(TextView textView)
		{
			// Used by the chooser listener to read the clicked label.
			return textView.getText().toString();
		}
		/**
		 * 检测当的网络（WLAN、3G/2G）状态, 如果网络不可用 ,返回值false,能用true
		 * @param context Context
		 * @return true 表示网络可用
		 */
		public boolean isNet(Context context)
		{
			boolean result = false;
			// Returns false when the connectivity service is missing, when there is no active
			// network, or when that network is not available.
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null)
			{ // 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable())
				{ // 判断当前网络是否已经连接
					result = true;
				}
			}
			return result;
		}
		protected void selectImageAfter(File file) throws Exception{
			
			// Loads the file, scales it down to the screen size, and rotates it by the angle
			// ImageUtil reports for the file. It then overwrites the same path as a PNG.
			Bitmap bitmapfile = ImageUtil.get().getFileBitmap(file.getAbsolutePath());
			bitmapfile = ImageUtil.get().reduce(bitmapfile, Constant.lcdWidth, Constant.lcdHeight, true);
			bitmapfile = ImageUtil.get().rotate(bitmapfile, ImageUtil.get().getAngle(file.getAbsolutePath()));
			ImageUtil.get().saveBitmap(bitmapfile, file.getAbsolutePath(), Bitmap.CompressFormat.PNG);
		}
		public void showCutImg(File f, int rid)
		{
			// Asks a crop activity for a 1:1 crop scaled to 300x300 and returned as bitmap data.
			// The result arrives under ACT_RESULT_CUT_IMG. The rid parameter is not read.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(f), "image/*");
			intent.putExtra("crop", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			this.startActivityForResult(intent, ACT_RESULT_CUT_IMG);
		}
}
