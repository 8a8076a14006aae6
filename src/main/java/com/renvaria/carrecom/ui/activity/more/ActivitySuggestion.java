/*
 * Feedback screen with three jobs: filling four option rows from a suggestion list, posting
 * free-text feedback, and calling the user's adviser. InitialView wires the two buttons and then
 * parses a fixed JSON string through DoJson to fill the rows. The submit button posts to
 * ServiceHelper.SuggestionPost, and its label shows 正在提交... until mSuggestionPostListener or
 * DoJsonSuggestionPost sets it back to 提交. The call button fetches a number from
 * ServiceHelper.CallMyEx; its label is restored by mCallMyExListener or DoJsonCallMyEx before a
 * tel: intent is started. A successful post closes the screen, and the other outcomes are reported
 * with a toast.
 */
package com.renvaria.carrecom.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.HttpExecuteJson.httpReturnJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.LoginInfo;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.bean.SuggestList;
import com.renvaria.carrecom.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈界面
 * 
 */
public class ActivitySuggestion extends Activity
{
    /**
     * Option rows filled by DoJson: each CheckBox gets an entry's id as its label, and the
     * TextView with the same number gets that entry's content.
     */
    CheckBox mSu1;
    CheckBox mSu2;
    CheckBox mSu3;
    CheckBox mSu4;
    TextView mSu1t;
    TextView mSu2t;
    TextView mSu3t;
    TextView mSu4t;
    /**
     * Free-text input; its text is the only user input put into the feedback request.
     */
    EditText mSu5;
    Button mSubmit;
    private Button mCallService;
    private TextView txtTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_suggestion);
        initTitle();
        InitialView();
    }

    private void initTitle()
    {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("意见反馈");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivitySuggestion.this.finish();
            }
        });
    }

    private void InitialView()
    {
        mSu1 = (CheckBox) findViewById(R.id.more_sug1);
        mSu2 = (CheckBox) findViewById(R.id.more_sug2);
        mSu3 = (CheckBox) findViewById(R.id.more_sug3);
        mSu4 = (CheckBox) findViewById(R.id.more_sug4);
        mSu1t = (TextView) findViewById(R.id.more_sug1t);
        mSu2t = (TextView) findViewById(R.id.more_sug2t);
        mSu3t = (TextView) findViewById(R.id.more_sug3t);
        mSu4t = (TextView) findViewById(R.id.more_sug4t);
        mSu5 = (EditText) findViewById(R.id.more_sug5);
        mSubmit = (Button) findViewById(R.id.more_submit);
        mSubmit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the free text is required, and the check boxes are not read when building
                // the request.
                if (mSu5.getText() == null || mSu5.getText().toString().equals(""))
                {
                    UIHelper.ToastMessage(ActivitySuggestion.this, "请先填写提交意见！");
                }
                else
                {
                    try
                    {
                        HttpExecuteJson http = new HttpExecuteJson(ActivitySuggestion.this, mSuggestionPostListener);
                        RequestParams rps = new RequestParams();
                        // uid is the stored user id, turned into a string by the + ""
                        // concatenation; os is always android and type is sent empty.
                        rps.addBodyParameter("uid", AppContext.getInstance()._userId + "");
                        rps.addBodyParameter("os", "android");
                        // The content is passed through StringUtils.utf8Encode, with the same text
                        // given for both arguments, before it is added.
                        rps.addBodyParameter("content", StringUtils.utf8Encode(mSu5.getText().toString(), mSu5.getText().toString()));
                        rps.addBodyParameter("type", "");
                        // The label changes before the post so it reads 正在提交... while waiting; the
                        // listener's failure and cancel callbacks and each branch of
                        // DoJsonSuggestionPost set it back.
                        mSubmit.setText("正在提交...");
                        http.post(ServiceHelper.SuggestionPost, rps);
                    }
                    catch (Exception e)
                    {
                        // An exception here is only printed, with no toast.
                        e.printStackTrace();
                    }
                }
            }
        });

        mCallService = (Button) findViewById(R.id.more_call);
        mCallService.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label shows 准备呼叫... until the reply arrives; DoJsonCallMyEx resets it first,
                // and the failure and cancel callbacks reset it too.
                mCallService.setText("准备呼叫...");
                try
                {
                    HttpExecuteJson http = new HttpExecuteJson(ActivitySuggestion.this, mCallMyExListener);
                    Map<String, Object> rps = new HashMap<String, Object>();
                    // The user name, not the user id, is sent as the id query parameter.
                    rps.put("id", AppContext.getInstance()._userName);
                    http.get(ServiceHelper.CallMyEx, rps);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Fixed reply parsed at startup to fill the option rows. It holds msg success and three
        // entries whose id and content are 1, 2 and 3. If success equals
        // ServiceHelper.msg_code_sucess, rows 1 to 3 get those values, the read of a fourth entry
        // throws, and row 4 keeps its layout text.
        String json = "{\"msg\":\"success\",\"ret\":\"0\",\"suggestionList\":[{\"id\":\"1\",\"content\":\"1\"},{\"id\":\"2\",\"content\":\"2\"},{\"id\":\"3\",\"content\":\"3\"}]}";
        DoJson(json);
    }

    /**
     * Fills the option rows from a SuggestList reply. Only msg is checked; entries that are null
     * or have null or empty content are then dropped, keeping order. Rows are written in order
     * from the kept entries, and as soon as an index is missing, get throws, the inner catch
     * prints it, and later rows keep their text. Example: entries A, null, B with empty content,
     * and C keep A and C, so rows 1 and 2 show A and C and rows 3 and 4 stay unchanged.
     */
    private void DoJson(String json)
    {
        try
        {
            Gson gson = new Gson();

            SuggestList result = gson.fromJson(json, new TypeToken<SuggestList>()
            {
            }.getType());

            if (result != null && result.msg.equals(ServiceHelper.msg_code_sucess))// 成功
            {
                try
                {
                    List<SuggestList.SContent> temps = new ArrayList<SuggestList.SContent>();
                    // A missing list returns before any row is touched.
                    if (result.suggestionList == null)
                    {
                        return;
                    }
                    for (int i = 0; i < result.suggestionList.size(); i++)
                    {
                        if (result.suggestionList.get(i) != null && result.suggestionList.get(i).content != null && !result.suggestionList.get(i).content.equals(""))
                        {
                            temps.add(result.suggestionList.get(i));
                        }
                    }
                    try
                    {
                        mSu1.setText(temps.get(0).id);
                        mSu1t.setText(temps.get(0).content);
                        mSu2.setText(temps.get(1).id);
                        mSu2t.setText(temps.get(1).content);
                        mSu3.setText(temps.get(2).id);
                        mSu3t.setText(temps.get(2).content);
                        mSu4.setText(temps.get(3).id);
                        mSu4t.setText(temps.get(3).content);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles the feedback post reply, reading it as LoginInfo and using only its msg. On a match
     * it shows 提交成功! and finishes; otherwise the toast adds msg, or nothing when the reply parsed
     * to null.
     */
    private void DoJsonSuggestionPost(String json)
    {
        try
        {
            Gson gson = new Gson();

            LoginInfo result = gson.fromJson(json, new TypeToken<LoginInfo>()
            {
            }.getType());

            if (result != null && result.msg.equals(ServiceHelper.msg_code_sucess))// 成功
            {
                UIHelper.ToastMessage(ActivitySuggestion.this, "提交成功!");
                finish();
            }
            else
            {
                UIHelper.ToastMessage(ActivitySuggestion.this, "提交失败!" + (result == null ? "" : result.msg));
            }
            // Reached after both branches, so the label is restored even after finish() has been
            // called.
            mSubmit.setText("提交");
        }
        catch (Exception e)
        {
            // Parse errors and a null msg land here; the label is restored and the exception
            // message is added to the toast.
            e.printStackTrace();
            mSubmit.setText("提交");
            UIHelper.ToastMessage(ActivitySuggestion.this, "提交失败!" + e.getMessage());
        }
    }

    /**
     * Handles the adviser-number reply as ResultInfo. With a success msg and a non-empty data
     * value, the string form of data is appended to tel: and started as a call intent. An empty or
     * missing number, another msg, a parse error, or an exception while starting the call each end
     * in the 呼叫失败 toast.
     */
    private void DoJsonCallMyEx(String json)
    {
        // Reset first, so the label is restored on every outcome below, including the early return
        // and the exceptions.
        mCallService.setText("呼叫我的专属顾问");
        try
        {
            Gson gson = new Gson();

            ResultInfo result = gson.fromJson(json, new TypeToken<ResultInfo>()
            {
            }.getType());

            if (result != null && result.msg.equals(ServiceHelper.msg_code_sucess))// 成功
            {
                try
                {
                    if (result.data == null || result.data.toString().equals(""))
                    {
                        UIHelper.ToastMessage(ActivitySuggestion.this, "呼叫失败");
                        return;
                    }
                    Intent intent = new Intent();
                    // This action string is the one behind Intent.ACTION_CALL, which places the
                    // call directly instead of only opening the dialer; for example, data 12345
                    // gives the URI tel:12345.
                    intent.setAction("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + result.data.toString()));
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    UIHelper.ToastMessage(ActivitySuggestion.this, "呼叫失败");
                }
            }
            else
            {
                UIHelper.ToastMessage(ActivitySuggestion.this, "呼叫失败");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            UIHelper.ToastMessage(ActivitySuggestion.this, "呼叫失败");
        }
    }

    /**
     * Listener for fetching the suggestion list; it routes a success body to DoJson, the same
     * parser used for the fixed string in InitialView.
     */
    private httpReturnJson mSuggestionlListener = new httpReturnJson()
                                              {

                                                  @Override
                                                  public void onFailure(int error, String msg)
                                                  {
                                                      UIHelper.ToastMessage(ActivitySuggestion.this, "获取意见列表失败" + msg);

                                                  }

                                                  @Override
                                                  public void onCancel()
                                                  {
                                                      UIHelper.ToastMessage(ActivitySuggestion.this, "获取意见列表退出");
                                                  }

                                                  @Override
                                                  public void onSuccess(String result)
                                                  {
                                                      DoJson(result);
                                                  }
                                              };

    /**
     * Listener for the feedback post; failure and cancel toast and restore the 提交 label, while
     * success goes to DoJsonSuggestionPost, which restores the label itself.
     */
    private httpReturnJson mSuggestionPostListener = new httpReturnJson()
                                               {

                                                   @Override
                                                   public void onFailure(int error, String msg)
                                                   {
                                                       UIHelper.ToastMessage(ActivitySuggestion.this, "提交失败" + msg);
                                                       mSubmit.setText("提交");

                                                   }

                                                   @Override
                                                   public void onCancel()
                                                   {
                                                       UIHelper.ToastMessage(ActivitySuggestion.this, "提交失败");
                                                       mSubmit.setText("提交");
                                                   }

                                                   @Override
                                                   public void onSuccess(String result)
                                                   {
                                                       DoJsonSuggestionPost(result);
                                                   }
                                               };

    /**
     * Listener for the adviser-number request; failure and cancel toast and restore the call
     * label, while success goes to DoJsonCallMyEx.
     */
    private httpReturnJson mCallMyExListener = new httpReturnJson()
                                            {

                                                @Override
                                                public void onFailure(int error, String msg)
                                                {
                                                    UIHelper.ToastMessage(ActivitySuggestion.this, "呼叫失败" + msg);
                                                    mCallService.setText("呼叫我的专属顾问");

                                                }

                                                @Override
                                                public void onCancel()
                                                {
                                                    UIHelper.ToastMessage(ActivitySuggestion.this, "呼叫失败");
                                                    mCallService.setText("呼叫我的专属顾问");
                                                }

                                                @Override
                                                public void onSuccess(String result)
                                                {
                                                    DoJsonCallMyEx(result);
                                                }
                                            };
}
