/*
 * Builds a form for posting a new contribution: text, a column picked in a spinner, and up to
 * three device images. The columns arrive in the Intent as a parcelable list under "ecbeans", and
 * "fragment_num" preselects one. Picked image paths come back through onActivityResult and are
 * previewed in three slots. Submitting uploads each image separately, joins the returned names
 * into a comma-separated string, and calls submitContribution once a pending counter reaches zero.
 * The visible progress bar serves as the busy flag, and on success the activity finishes with
 * result code selectedPosition+103.
 */
package com.dramedex.bbs.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dramedex.bbs.R;
import com.dramedex.bbs.adapter.ColumnAdapter;
import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.base.BaseActivity;
import com.dramedex.bbs.beans.ExposeColumnBean;
import com.dramedex.bbs.util.AppUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.PermissionRationaleDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_BBS_write extends BaseActivity implements View.OnClickListener {
    private EditText contentEditText;
    private ColumnAdapter columnAdapter;
    private Spinner columnSpinner;
    /**
     * Filled once from the Intent; submitContribution reads columns.get(selectedPosition) for the
     * column id.
     */
    private ArrayList<ExposeColumnBean> columns;
    /**
     * The three add/preview slots in order; slot i previews selectedImages[i].
     */
    private List<ImageView> imageViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_topic_write);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_down).setOnClickListener(this);
        findViewById(R.id.tv_write_submit).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        contentEditText = (EditText) findViewById(R.id.et_write);
        ((TextView) findViewById(R.id.tv_title)).setText("曝光发布");

        columns = new ArrayList<>();
        selectedImages = new ArrayList<>();
        imageViews = new ArrayList<>();
        columnSpinner = (Spinner) findViewById(R.id.spinner);
        columnAdapter=new ColumnAdapter(this,columns);
        columnSpinner.setAdapter(columnAdapter);
        // Keeps selectedPosition in step with the spinner, so the submit always uses the column
        // currently shown.
        columnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        addImageView1 = (ImageView) findViewById(R.id.iv_add1);
        addImageView2= (ImageView) findViewById(R.id.iv_add2);
        addImageView3= (ImageView) findViewById(R.id.iv_add3);

        addImageView1.setOnClickListener(this);
        addImageView2.setOnClickListener(this);
        addImageView3.setOnClickListener(this);
        imageViews.add(addImageView1);
        imageViews.add(addImageView2);
        imageViews.add(addImageView3);
        // The columns must be in the Intent extras under "ecbeans"; the spinner stays empty until
        // they are added here.
        columns.addAll(getIntent()
                .getExtras()
                .getParcelableArrayList("ecbeans"));
        columnAdapter.notifyDataSetChanged();
        // "fragment_num" defaults to 0 and becomes the initial selection, so it must index an
        // existing column for submitContribution to work.
        selectedPosition=getIntent().getIntExtra("fragment_num",0);
        columnSpinner.setSelection(selectedPosition);
    }

    @Override
    protected final String getPageName() {
        return "曝光发布";
    }

    int selectedPosition;
    /**
     * Holds the file paths returned by the picker. It is also passed back as origin, so the picker
     * reopens with the current choice preselected.
     */
    ArrayList<String> selectedImages;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the selection; a cancelled pick keeps the previous images and
        // previews.
        if (requestCode == MultiImageSelector.REQUEST_IMAGE&&resultCode==RESULT_OK) {
            selectedImages.clear();
            selectedImages.addAll(data.getStringArrayListExtra("select_result"));
            // Each selected image fills its slot, the slot right after the last image shows the
            // add icon, and any later slot is hidden. With one image, slot 1 is a preview, slot 2
            // shows the add icon and slot 3 is gone; with three images, all three are previews and
            // there is no add slot.
            for (int i = 0; i < imageViews.size(); i++) {
                if (i < selectedImages.size()) {
                    // The preview is a square the size of the slot's measured width,
                    // center-cropped, and it neither reads nor writes Picasso's memory cache.
                    Picasso.with(this)
                            .load(new File(selectedImages.get(i)))
                            .resize(imageViews.get(i).getMeasuredWidth(), imageViews.get(i).getMeasuredWidth())
                            .centerCrop()
                            .error(R.drawable.img_error)
                            .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                            .into(imageViews.get(i),null);
                    imageViews.get(i).setVisibility(View.VISIBLE);
                } else if (i == selectedImages.size()) {
                    imageViews.get(i).setImageResource(R.drawable.bbs_img_add);
                    imageViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    imageViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 202 with non-empty results is handled. A granted storage read opens
        // the picker. A denial with no rationale to show only toasts. Otherwise a rationale dialog
        // asks again under the same code, which returns here.
        if(requestCode==202&&grantResults.length>0&&permissions.length>0){
            if(permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)&&
                    grantResults[0]== PackageManager.PERMISSION_GRANTED){
                // Same picker call as the add slots: at most three images, with the current
                // selection preselected.
                MultiImageSelector.create().b()
                        .c().count(3).origin(selectedImages)
                        .start(Activity_BBS_write.this,requestCode);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "读取设备存储权限已被禁止", Toast.LENGTH_SHORT).show();
            } else {
                PermissionRationaleDialog.show(this,
                        "权限申请","读取设备存储内的图片,需开启相关权限",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(Activity_BBS_write.this,new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                202);
                    }
                });
            }
        }
    }

    ImageView addImageView1, addImageView2, addImageView3;
    CircleProgressBar progressBar;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_down:
                columnSpinner.performClick();
                break;
            case R.id.iv_add1:
            case R.id.iv_add2:
            case R.id.iv_add3:
                MultiImageSelector.create().b()
                        .c().count(3).origin(selectedImages)
                        .start(Activity_BBS_write.this,202);
                break;
            case R.id.tv_write_submit:
                // A visible progress bar means an upload or submission is still running, so a
                // second tap only shows the busy hint.
                if (progressBar.getVisibility() == View.GONE) {
                    // Whitespace-only text is rejected, and the trimmed text is what
                    // submitContribution sends.
                    if (contentEditText.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请输入报料内容!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (selectedImages.size() > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        // The accumulator and counter are reset before any request starts, because
                        // callbacks from this round update them.
                        uploadedJpgs = null;
                        pendingUploads = selectedImages.size();
                        // One minute-precision stamp is shared by every file in this submission.
                        // The upload name is user id + "_" + stamp + the original extension, so
                        // user 42 and a path ending in ".png" give "42_<stamp>.png".
                        String temp_jpg = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault())
                                .format(new Date(System.currentTimeMillis()));
                        for (int i = 0; i < selectedImages.size(); i++) {
                            // Copied into a final local so the callback can name the file that
                            // failed.
                            final int index = i;
                            OkHttpUtils.post()
                                    .url("http://api.example/gov/uploadcontributejpg")
                                    .addFile("jpg", MyApplication.getUserInfoPrefs().getString("USER_ID", "0") + "_" + temp_jpg + selectedImages.get(i).substring(selectedImages.get(i).lastIndexOf(".")), new File(selectedImages.get(i)))
                                    .tag(this)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            AppUtils.showNetworkError();
                                            OkHttpUtils.getInstance().cancelTag(Activity_BBS_write.this);
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject obj = new JSONObject(response);
                                                if (obj.getString("state").equals("success")) {
                                                    // Names are joined in the order the callbacks
                                                    // arrive, which need not be the order the images
                                                    // were selected.
                                                    if (uploadedJpgs == null) {
                                                        uploadedJpgs = obj.getString("jpg");
                                                    } else {
                                                        uploadedJpgs = uploadedJpgs + "," + obj.getString("jpg");
                                                    }
                                                    // The counter reaches zero only if every upload
                                                    // succeeds. Any failure cancels the other uploads
                                                    // and hides the bar, so submitContribution is not
                                                    // called for that round.
                                                    --pendingUploads;
                                                    //全部图片上传完成后提交
                                                    if(pendingUploads==0){
                                                        submitContribution();
                                                    }
                                                } else {
                                                    Toast.makeText(Activity_BBS_write.this, selectedImages.get(index) + " 上传失败!", Toast.LENGTH_SHORT).show();
                                                    OkHttpUtils.getInstance().cancelTag(Activity_BBS_write.this);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                AppUtils.showDataError();
                                                OkHttpUtils.getInstance().cancelTag(Activity_BBS_write.this);
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                        }

                    } else {
                        // With no images, the form is posted at once and the "jpg" parameter is
                        // left out.
                        uploadedJpgs=null;
                        progressBar.setVisibility(View.VISIBLE);
                        submitContribution();
                    }
                }else{
                    AppUtils.showBusyHint();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    String uploadedJpgs;
    int pendingUploads;

    /**
     * Posts the user id, trimmed content and column id, plus "jpg" only when uploads produced
     * names. A "success" state toasts the reason, sets the result to selectedPosition+103
     * (position 2 gives 105) and finishes. A "fail" state toasts the reason, and any other state
     * toasts a generic failure.
     */
    final void submitContribution(){
        PostFormBuilder builder=OkHttpUtils.post()
                .url("http://api.example/gov/contribute")
                .addParams("userid", MyApplication.getUserInfoPrefs()
                        .getString("USER_ID", ""))
                .addParams("content", contentEditText.getText().toString().trim())
                .addParams("columnid",""+columns.get(selectedPosition).id);
        if(uploadedJpgs!=null){
            builder.addParams("jpg",uploadedJpgs);
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressBar.setVisibility(View.GONE);
                AppUtils.showNetworkError();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("state").equals("success")) {
                        Toast.makeText(Activity_BBS_write.this,obj.getString("reason"), Toast.LENGTH_SHORT).show();
                        setResult(selectedPosition+103);
                        finish();

                    } else if (obj.getString("state").equals("fail")) {
                        Toast.makeText(Activity_BBS_write.this,obj.getString("reason"), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(Activity_BBS_write.this, "曝光发布失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showDataError();
                }
                // Hidden on every response path, so after a failure the user can submit again,
                // which uploads the images again.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
