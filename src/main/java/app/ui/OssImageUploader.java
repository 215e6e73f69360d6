/*
 * Uploads a local head-image file to an object storage bucket and reports the result through a
 * ResultCallback. The path is checked first, a new client is built for each call, and the file is
 * sent asynchronously under a headImg/ key. On success the callback gets a public URL for that
 * key; on failure it gets the service error text.
 */
package app.ui;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.am1105.ryzs.R;

import app.callback.ResultCallback;
import app.util.ApiEndpoints;
import app.util3.StringUtils;

import java.io.File;

import zuo.biao.library.base.BaseActivity;

public class OssImageUploader {
    public void uploadHeadImage(BaseActivity activity, String filePath, ResultCallback callback) {
        // A path that fails isDomain is passed to J as the no_pic string, and nothing is uploaded.
        if (!StringUtils.isDomain(filePath)) {
            activity.J(R.string.no_pic);
            return;
        }
        final String accessKeyId = "YOUR_ACCESS_KEY_ID";
        final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        final OSSPlainTextAKSKCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        final String fileName = new File(filePath).getName();

        final OSS oss = new OSSClient(activity, ApiEndpoints.ossEndpoint, provider);

        // 构造上传请求
        String objectKey = "headImg/" + fileName;
        PutObjectRequest put = new PutObjectRequest(ApiEndpoints.ossBucket, objectKey, filePath);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Rebuilds the same key as the request, so the URL points at the object that was
                // just written.
                String imageUrl = oss.presignPublicObjectURL(ApiEndpoints.ossBucket, "headImg/" + fileName);
                callback.onResult(1000000, imageUrl, true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                String errMsg = "";
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    serviceException.getErrorCode();
                    serviceException.getRequestId();
                    serviceException.getHostId();
                    serviceException.getRawMessage();
                    errMsg = serviceException.getRawMessage();
                }

                // Both outcomes pass 1000000 as the code, and the boolean tells them apart; errMsg
                // stays empty when only a client-side error occurred.
                callback.onResult(1000000, errMsg, false);
            }
        });

    }

}
