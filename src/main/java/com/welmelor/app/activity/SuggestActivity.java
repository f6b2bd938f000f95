/*
 * Collects feedback text, rejects empty input, and sends it through OkHttpRequest.sendErrorLog.
 * The screen closes when the server's result code passes Utils.isState; otherwise it shows the
 * server's message. A TextWatcher on the input saves a copy of the text before each edit. When an
 * insertion of two or more chars has no char accepted by isEmojiCharacter, the watcher puts the
 * copy back and warns the user. The resetText flag links the watcher's callbacks so that its own
 * setText call is not checked again.
 */
package com.welmelor.app.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Package com.welmelor.app.activity
 * @Description: 意见反馈
 */
public class SuggestActivity extends BaseActivity {

    private EditText et_suggest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.suggest_commit);
        et_suggest = findViewById(R.id.et_suggest);

        // The watcher reads and writes et_suggest, so it is attached only after the field is
        // bound.
        et_suggest.addTextChangedListener(satcher);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.btn_suggest_commit) {
            commit();
        }
    }

    private void commit() {
        // Because of the trim, input made only of spaces or newlines counts as empty and is not
        // sent.
        String content = et_suggest.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.please_input_content);
        } else {
            sendSuggest(content);
        }
    }

    private void sendSuggest(String content) {
        // The progress dialog is hidden in onAfter rather than in onSuccess, so hiding it does not
        // depend on the success branch.
        OkHttpRequest.sendErrorLog(this, false, content, null, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                // When the code is rejected, the screen stays open with the server's message, so
                // the same text can be sent again.
                if (Utils.isState(object.getResultCode())) {
                    showToast(R.string.suggest_commit_success);
                    finish();
                } else {
                    showToast(object.getMsg());

                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressDialog();
            }
        });
    }


    private TextWatcher satcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!resetText) {
                // start marks where the replaced range begins, which is also where the inserted
                // text begins when onTextChanged runs.
                cursorPos = start;
                // 这里用s.toString()而不直接用s是因为如果用s，
                // 那么，tmp和s在内存中指向的是同一个地址，s改变了，
                // tmp也就改变了，那么表情过滤就失败了
                tmp = s.toString();
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!resetText) {
                //这里的s表示改变之后的整个字符串
                //因为表情为unicode个案，一个表情的unicode可能占多个字节
                //所以我们要一次过滤所有表情，在遍历时使用占一个字节的方式拿
                //如果之前文本包含表情，那么这个表情按占一个字符处理
                //所以我们要从之前的文本尾部拿按一个字符拿后面新增的字符
                if (count >= 2) {//表情符号的字符长度最小为2
                    try {
                        // For example, typing an emoji at position 3 gives cursorPos 3 and count
                        // 2, so the slice holds exactly the emoji's two chars.
                        CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                        // 新增内容中没有普通字符时视为表情，恢复原文本
                        if (!containsEmoji(input.toString())) {
                            // The flag is set before setText because setText fires this watcher
                            // again. The next beforeTextChanged then skips the copy, and the next
                            // onTextChanged clears the flag instead of checking.
                            resetText = true;
                            et_suggest.setText(tmp);
                            et_suggest.invalidate();
                            showToast(R.string.cannot_input_emoji);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // If the slice falls outside the new text, the exception is only logged
                        // and the input is left as typed.
                        e.printStackTrace();
                    }
                }
            } else {
                resetText = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Start index of the current edit, saved in beforeTextChanged.
     */
    private int cursorPos;
    /**
     * Text as it was before the current edit; it is restored when an inserted run is rejected.
     */
    private String tmp;
    /**
     * True only across the watcher's own setText call, from the revert until the next
     * onTextChanged.
     */
    private boolean resetText;


    /**
     * 检测是否含有普通（非表情）字符
     *
     * @param source
     * @return
     */
    private boolean containsEmoji(String source) {
        // Returns true as soon as one char passes isEmojiCharacter, so an insertion mixing an
        // emoji with a single letter is kept; null or empty input returns false.
        boolean result = false;
        if (null == source || "".equals(source)) {
            return result;
        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            // Chars are tested one UTF-16 unit at a time. An emoji such as U+1F600 arrives as
            // 0xD83D and 0xDE00, both in the surrogate range 0xD800 to 0xDFFF that
            // isEmojiCharacter does not accept, while a letter like 'a' (0x61) is accepted.
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                // 存在普通字符
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 判断是否是普通字符
     *
     * @param codePoint 比较的单个字符
     * @return
     */
    private boolean isEmojiCharacter(char codePoint) {
        //能匹配的为普通字符，返回true
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
