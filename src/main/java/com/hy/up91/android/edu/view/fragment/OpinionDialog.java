/*
 * Full-screen dialog where the user writes a suggestion of up to 200 characters and a phone number
 * or email, then sends it through the Umeng feedback SDK. afterCreate runs bindViews,
 * bindListeners and initData in that order. The listeners need the bound views, and initData's
 * prefill of phoneInput fires the phone watcher, which sets the clear button's visibility. The
 * contact is kept in a SharedPreferences file and key both named "phone" and restored on the next
 * open. The send button stays disabled until the suggestion box has text.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.up591.android.R;
import com.up91.android.exercise.util.AccountValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpinionDialog extends AssistDialogFragment {


    private EditText suggestInput;
    private TextView wordCount;
    private EditText phoneInput;
    private TextView commitButton;
    private View backButton;
    private TextView headerTitle;
    private ImageView clearButton;
    /**
     * Shared by the input LengthFilter and the "n/200" counter, so both change together.
     */
    private final int maxLength = 200;
    /**
     * Assigned in initData. The send handler writes to it, so initData must have run before the
     * first send.
     */
    private SharedPreferences preferences;
    private final String phoneKey = "phone";

    public OpinionDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews(getView());
        bindListeners();
        initData();
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opinion;
    }

    private void bindViews(View root) {
        suggestInput = (EditText) root.findViewById(R.id.et_input_suggest);
        wordCount = (TextView) root.findViewById(R.id.tv_words);
        phoneInput = (EditText) root.findViewById(R.id.et_phone);
        commitButton = (TextView) root.findViewById(R.id.btn_commit);
        backButton = root.findViewById(R.id.ib_left);
        headerTitle = (TextView) root.findViewById(R.id.tv_header_title);
        clearButton = (ImageView) root.findViewById(R.id.iv_clear);
        commitButton.setVisibility(View.VISIBLE);
        // Enabled later only by the suggestion watcher once the text is non-empty.
        commitButton.setEnabled(false);
        //限制反馈内容的最大长度
        InputFilter[] fileInputs = {new InputFilter.LengthFilter(maxLength)};
        // LengthFilter cuts any input beyond 200 characters, so the watcher never sees a longer
        // text.
        suggestInput.setFilters(fileInputs);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                final boolean netSuccess = NetStateManager.isNetworkConnected();
                //网络状态为断开时或者手机号格式不对时
                if (!netSuccess) {
                    Toast.makeText(getActivity(), "反馈提交失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String contactway = phoneInput.getText().toString().trim();
                //用户输入的既不是手机号 也不是邮箱
                if (!AccountValidator.isMobile(contactway.trim())
                        && !AccountValidator.isEmail(contactway.trim())) {
                    Toast.makeText(getActivity(), "请输入正确的电话或邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The contact is saved only after validation, untrimmed, and commit writes it
                // synchronously.
                preferences.edit().putString(phoneKey, phoneInput.getText().toString()).commit();

                // The SDK's existing user info and contact map are reused when present, or else
                // created, and the login user name is always added.
                final FeedbackAgent agent = new FeedbackAgent(getActivity());
                UserInfo userInfo = agent.getUserInfo();
                if (userInfo == null)
                    userInfo = new UserInfo();

                Map<String, String> contactMaps = userInfo.getContact();
                if (contactMaps == null)
                    contactMaps = new HashMap<>();

                contactMaps.put("user_name", AssistModule.INSTANCE.getUserState().getUserName());

                if (contactway.contains("@")) {
                    contactMaps.put("email", contactway);
                } else {
                    contactMaps.put("phone", contactway);
                }

                userInfo.setContact(contactMaps);
                agent.setUserInfo(userInfo);
                // The profile update runs on its own thread, with no ordering relative to the
                // conversation sync below.
                new Thread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        agent.updateUserInfo();
                    }
                }).start();
                String content = suggestInput.getText().toString().trim();
                Conversation conversation = agent.getDefaultConversation();
                // The trimmed suggestion becomes a user reply on the default conversation, and
                // sync sends it.
                conversation.addUserReply(content);
                conversation.sync(new SyncListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSendUserReply(List<Reply> arg0) {

                    }

                    @Override
                    public void onReceiveDevReply(List<Reply> arg0) {
                        suggestInput.setText("");
                        if (getActivity() != null)
                            showMessage("反馈提交成功");
                        dismissAllowingStateLoss();
                    }
                });


            }
        });

        suggestInput.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty box disables sending. At 200 characters, every further change shows the
                // too-long toast. The counter reads, for example, "37/200".
                int currentSize = s.length();

                if (currentSize == 0) {//用户未输入内容时提交按钮不可点击
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setEnabled(true);
                }
                if (currentSize >= maxLength) {
                    Toast.makeText(getActivity(), "对不起，您输入的内容太长", Toast.LENGTH_SHORT).show();
                }
                wordCount.setText(currentSize + "/" + maxLength);

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Clears only the contact field, and the phone watcher then hides this button.
                phoneInput.setText("");
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the contact field has text, which
                // includes a value restored by initData.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initData() {
        commitButton.setText("发送");
        headerTitle.setText("意见反馈");
        commitButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        // The preferences file name and the stored key are both "phone".
        preferences = getActivity().getSharedPreferences(phoneKey, Context.MODE_PRIVATE);
        phoneInput.setText(preferences.getString(phoneKey, ""));
    }
}
