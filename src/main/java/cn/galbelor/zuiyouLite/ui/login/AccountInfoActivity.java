/*
 * The signed-in user's profile: avatar, nickname and id. Tapping the avatar picks a picture,
 * crops it square through ImageCropper and uploads it as the new avatar.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.app.ErrorHandler;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.widget.NavigationBar;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.melsania.imagecrop.ImageCropper;

import com.yalantis.ucrop.UCrop;

public class AccountInfoActivity extends BaseActivity {

    /**
     * onActivityResult uses this code and UCrop.REQUEST_CROP to tell the picker's result apart
     * from the cropper's.
     */
    static final int REQUEST_PICK_IMAGE = 1;

    private WebImageView avatarView;
    private TextView nicknameView;
    private TextView midView;

    public static void open(Context context) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        // A context that is not an Activity has no task to join, so startActivity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        ((NavigationBar) findViewById(R.id.navBar)).setTitle(getString(R.string.account_info_title));
        avatarView = findViewById(R.id.ivAvatar);
        nicknameView = findViewById(R.id.tvNickname);
        midView = findViewById(R.id.tvMid);
        findViewById(R.id.rlAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that offers image content can answer ACTION_GET_CONTENT; the Uri it
                // picks comes back in onActivityResult.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });
        showMember();
    }

    private void showMember() {
        MemberInfoBean info = AccountManager.getInstance().getMemberInfo();
        // With no stored member info, the views keep their layout defaults.
        if (info == null) return;
        avatarView.setWebImage(ImageUrls.avatar(info.id, info.avatarId));
        nicknameView.setText(info.nickName);
        midView.setText(String.valueOf(info.id));
    }

    /**
     * The file name is fixed, so each crop overwrites the previous one in the cache directory.
     */
    private File cropFile() {
        return new File(getCacheDir(), "avatar_crop.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result stops both steps of the flow here.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
            // Step one: the picked Uri goes to the cropper, with the cache file as its output and
            // the avatar string as its title. The result comes back under UCrop.REQUEST_CROP.
            ImageCropper.startCrop(this, data.getData(), Uri.fromFile(cropFile()), getString(R.string.account_info_avatar));
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Step two: the file at the crop's output path is uploaded. On success the user state
            // is saved and showMember reads the member info again, so the new avatar shows; on
            // failure the error goes to ErrorHandler.
            AccountManager.getInstance().uploadAvatar(new File(UCrop.getOutput(data).getPath()), new AccountManager.ResultCallback() {
                @Override
                public void onResult(boolean ret, Throwable e) {
                    if (ret) {
                        AppServices.getUserState().save();
                        ToastUtil.show(getString(R.string.account_info_avatar_done));
                        showMember();
                    } else {
                        ErrorHandler.handle(e);
                    }
                }
            });
        }
    }
}
