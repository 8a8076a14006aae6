/*
 * Home screen that shows weather and a product slider for the chosen city. getWeather posts the
 * encoded city name and login user id to the weather service, and mGetWeatherListener parses the
 * reply into a HomeInfo. On a success code it stores the result in mHomeInfo and sends
 * MSG_WHAT_WEATHER to mHandler. The handler then fills the weather labels and rebuilds the slider
 * from the products that have a url. Choosing a city from ActivitySelectCitys changes mCityName
 * and starts the fetch again, and auto-scroll follows the resume and pause lifecycle.
 */
package com.renvaria.carrecom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.bean.City;
import com.renvaria.carrecom.bean.HomeInfo;
import com.renvaria.carrecom.common.BaseFragment;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.ui.activity.ActivitySelectCitys;
import com.renvaria.carrecom.ui.activity.buy.ActivityBuy;
import com.renvaria.carrecom.ui.activity.myclub.ActivityMyClubMain;
import com.renvaria.carrecom.ui.activity.owner.ActivityOwner;
import com.renvaria.carrecom.ui.adapter.NewsAdapter;
import com.renvaria.carrecom.ui.view.InfiniteIndicatorLayout;
import com.renvaria.carrecom.ui.view.PageInfo;
import com.renvaria.carrecom.ui.view.slideview.BaseSliderView;
import com.renvaria.carrecom.ui.view.slideview.DefaultSliderView;

import java.util.ArrayList;

public class FragmentHome extends BaseFragment implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
    public static final String TAG = "FragmentHome";
    /** 天气 **/
    public static final int MSG_WHAT_WEATHER = 1;

    private InfiniteIndicatorLayout mAnimCircleIndicator;

    private ArrayList<PageInfo> viewInfos = new ArrayList<>();

    private LinearLayout mLayoutBuy;
    private LinearLayout mLayoutSell;
    private LinearLayout mLayoutClub;
    private LinearLayout mLayoutSelectCity;


    private NewsAdapter mAdapter;
    private TextView mCity;
    private TextView mCartipt;
    private TextView mStatus;
    private TextView mTemp;

    /**
     * Request code for the city picker; onActivityResult matches the literal 1, so this value must
     * stay 1 or the picked city is ignored.
     */
    private int type = 1;
    /** 当前城市，默认北京 **/
    private String mCityName = "北京";

    /**
     * Promotional image shown under the shortcuts; tapping it opens a web view through onClick.
     */
    private ImageView mImg;

    /** 首页数据 **/
    private HomeInfo mHomeInfo;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so view
     * updates run there instead of inside the HTTP callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.i(TAG, msg);
            switch (msg.what) {
                case MSG_WHAT_WEATHER: {
                    // A reply without a weather block skips the labels but still rebuilds the
                    // slider and adapter below; a null field shows as an empty label rather than
                    // the text "null".
                    if (mHomeInfo != null && mHomeInfo.weather != null) {
                        mCity.setText(mHomeInfo.weather.getCity() == null ? "" : mHomeInfo.weather.getCity());
                        mCartipt.setText(mHomeInfo.weather.getCartipt() == null ? "" : mHomeInfo.weather.getCartipt());
                        mStatus.setText(mHomeInfo.weather.getZs() == null ? "" : mHomeInfo.weather.getZs());
                        mTemp.setText(mHomeInfo.weather.getTemperature() == null ? "" : mHomeInfo.weather.getTemperature());
                    }

                    initSliderImage();

                    initListView();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up here, before onViewCreated triggers the first fetch, because the
        // handler writes into these fields.
        _view = inflater.inflate(R.layout.fragment_home, container, false);
        _context = getActivity();
        initView();
        return _view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch uses the default city; later fetches come from onActivityResult.
        getWeather();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stopped on pause and restarted in onResume, so the slider scrolls only while the
        // fragment is in the foreground.
        mAnimCircleIndicator.stopAutoScroll();

    }

    @Override
    public void onResume() {
        super.onResume();
        mAnimCircleIndicator.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layout_buy: //我要买车
            {
                Logger.i("我要买车");
                Intent intentbuy = new Intent(_context, ActivityBuy.class);
                startActivity(intentbuy);
                break;
            }
            case R.id.id_layout_sell: //我是车主
            {
                Logger.i("我是车主");
                Intent intentowner = new Intent(_context, ActivityOwner.class);
                startActivity(intentowner);
                break;
            }
            case R.id.id_layout_club: //汽车俱乐部
            {
                Intent intent = new Intent(_context, ActivityMyClubMain.class);
                startActivity(intent);
                break;
            }
            case R.id.home_select_city: {
                Intent intentCity = new Intent(_context, ActivitySelectCitys.class);
                // The result comes back to onActivityResult with requestCode equal to type.
                startActivityForResult(intentCity, type);
                break;
            }
            case R.id.home_adimg: {
                UIHelper.showWebView(_context, "http://www.baidu.com", "促销资讯");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // data is null when the picker closes without a choice, so the current city and
                // data stay as they are.
                if (data != null) {
                    // The picker returns a City object under the "city" extra, and only its city
                    // name is kept.
                    mCityName = ((City) data.getExtras().get("city")).getCity();
                    Logger.i(mCityName);
                    getWeather();
                }
                break;
            }
            default:
                break;
        }
    }

    private void initView() {
        mAnimCircleIndicator = (InfiniteIndicatorLayout) _view.findViewById(R.id.infinite_anim_circle);

        mLayoutBuy = (LinearLayout) _view.findViewById(R.id.id_layout_buy);
        mLayoutSell = (LinearLayout) _view.findViewById(R.id.id_layout_sell);
        mLayoutClub = (LinearLayout) _view.findViewById(R.id.id_layout_club);
        // The select-city row is matched by id in onClick, along with the three shortcut rows and
        // the ad image.
        mLayoutSelectCity = (LinearLayout) _view.findViewById(R.id.home_select_city);

        mLayoutBuy.setOnClickListener(this);
        mLayoutSell.setOnClickListener(this);
        mLayoutClub.setOnClickListener(this);
        mLayoutSelectCity.setOnClickListener(this);

        mCity = (TextView) _view.findViewById(R.id.id_weather_city);
        mCartipt = (TextView) _view.findViewById(R.id.id_weather_cartipt);
        mStatus = (TextView) _view.findViewById(R.id.id_weather_status);
        mTemp = (TextView) _view.findViewById(R.id.id_weather_temp);
        mImg = (ImageView) _view.findViewById(R.id.home_adimg);
        mImg.setOnClickListener(this);

        mImg.setImageResource(R.drawable.benz15);
    }

    private void initListView() {
        // Built from the same product list that feeds the slider, and replaced on every successful
        // fetch.
        mAdapter = new NewsAdapter(getActivity(), mHomeInfo.product);
    }

    /**
     * Clears both the PageInfo list and the existing slides first, so a second fetch after a city
     * change replaces the slides instead of adding to them. Products with a null url are skipped;
     * for example 3 products, one without a url, give 2 slides.
     */
    private void initSliderImage() {
        viewInfos.clear();
        mAnimCircleIndicator.removeAllSliders();

        for (int i = 0; i < mHomeInfo.product.size(); i++) {
            if (mHomeInfo.product.get(i).url != null) {
                viewInfos.add(new PageInfo(mHomeInfo.product.get(i).content, mHomeInfo.product.get(i).url));
            }
        }

        animCircleIndicator(_view);
    }

    private void animCircleIndicator(final View view) {
        for (PageInfo name : viewInfos) {
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            // Each slide loads its image from getUrl(), fits it to the view and reports clicks to
            // onSliderClick.
            textSliderView.image(name.getUrl()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);

            // the slider's link, read back in onSliderClick
            textSliderView.getBundle().putString("extra", name.getData());

            mAnimCircleIndicator.addSlider(textSliderView);
        }

        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * 天气信息回调接口
     */
    private HttpExecuteJson.httpReturnJson mGetWeatherListener = new HttpExecuteJson.httpReturnJson() {

        @Override
        public void onSuccess(String result) {
            Logger.json(result);

            try {
                // Any parse error, or a reply whose msg field is missing, throws into the outer
                // catch, so mHomeInfo keeps its previous value and no message is sent.
                HomeInfo resultInfo = new Gson().fromJson(result, new TypeToken<HomeInfo>() {
                }.getType());
                // Only a msg equal to ServiceHelper.msg_code_sucess replaces mHomeInfo. Other
                // codes, onFailure and onCancel leave the screen unchanged.
                if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
                    try {
                        mHomeInfo = resultInfo;
                        Logger.i("首页", mHomeInfo);
                        Message msg = new Message();
                        // The handler reads mHomeInfo directly; obj is set on the message but not
                        // used there.
                        msg.obj = mHomeInfo;
                        msg.what = MSG_WHAT_WEATHER;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int error, String msg) {

        }

        @Override
        public void onCancel() {

        }
    };

    /** 获取天气 **/
    private void getWeather() {
        try {
            HttpExecuteJson http = new HttpExecuteJson(_context, mGetWeatherListener);

            // The city name is passed through utf8Encode before it goes into the URL path, because
            // it may hold non-ASCII characters.
            String city = StringUtils.utf8Encode(mCityName);

            // The request is a POST with the city in the path and the user id and size as query
            // parameters, sent with no body.
            String url = ServiceHelper.Weather + "/" + city + "?uid=" + AppContext.getInstance().getLoginUserId() + "&size=30-60";
            Logger.i(url);
            http.post(url, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Logger.i("asdfasdfaf", slider.getBundle().getString("extra"));
        // Opens the link stored under "extra" when the slide was built in animCircleIndicator.
        UIHelper.showWebView(getActivity(), slider.getBundle().getString("extra"), "广告详情");
    }
}
