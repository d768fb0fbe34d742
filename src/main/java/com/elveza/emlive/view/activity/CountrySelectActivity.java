/*
 * Loads the country list from the account manager, shows it grouped in a RecyclerView, and returns
 * the country the user taps to the caller as an activity result. The request is sent in onCreate.
 * The answer comes back as a LoginEvent of type 27 on EventBus, and onEvent flattens its groups
 * into the countries field. A side bar of letters scrolls the list, and the search box filters it
 * by the prefix of each Chinese name. One shared emptyView shows loading, error and no-result
 * messages, and the loading flag stops a tap on it from firing a second request while one is still
 * pending.
 */
package com.elveza.emlive.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.LoginEvent;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.emlive.sdk.account.model.GetCountriesResponse;
import com.elveza.emlive.view.SideBar;
import com.elveza.emlive.view.adapter.CountryAdapter;
import com.elveza.emlive.view.decoration.CountryItemDecoration;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家或地区列表
 * <p/>
 */
public class CountrySelectActivity extends BaseActivity
{
    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private SideBar sideBar;
    private SearchView searchView;
    /**
     * This holds the full, unfiltered list from the last successful response. It stays null until
     * then, and filtering always starts from it.
     */
    private List<Country> countries;
    private TextView emptyView;
    /**
     * This flag is true from showLoading until hideTip or showLoadError. While it is true, a tap
     * on the empty view sends no new request.
     */
    private boolean loading;

    public CountrySelectActivity()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_country);

        // Registration must happen before the request goes out, so that the type 27 reply reaches
        // onEvent. onDestroy unregisters.
        EventBus.getDefault().register(this);
        DirectMessageManager.getAccountManager().requestCountries();
        // This dereferences emptyView, so initViews must already have created it by this point.
        showLoading();
    }

    @Override
    public void setupTitle()
    {
        setTitleRes(R.string.country_select);
    }

    @Override
    public void initViews()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_countries);
        // The adapter starts with no data and gets its list through setNewData once the response
        // arrives.
        adapter = new CountryAdapter(R.layout.item_country, null);

        addEmptyView();

        recyclerView.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        final CountryItemDecoration decoration = new CountryItemDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        // The decoration is built from the adapter's current data, so it is refreshed on every
        // full data change, such as each setNewData from filtering or loading.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onChanged()
            {
                decoration.refresh();
            }
        });

        adapter.setOnCountryClickListener(new CountryAdapter.OnCountryClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCountryClick(Country country)
            {
                Intent intent = new Intent();
                intent.putExtra("extra_country", country);
                // The chosen Country goes back under "extra_country" with RESULT_OK, and finish
                // then returns control to the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        sideBar = (SideBar) findViewById(R.id.contact_sidebar);
        final TextView mDialogText = (TextView) findViewById(R.id.contact_dialog);
        searchView = (SearchView) findViewById(R.id.country_search_view);

        sideBar.setTextView(mDialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTouchingLetterChanged(String s)
            {
                // Only the first character of the touched label is used. A result of -1 means no
                // item matches that letter, and the list then stays where it is.
                int position = adapter.getPositionForLetter(s.charAt(0));
                if (position != -1)
                {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });

        setupSearchView();
    }

    @Override
    public void initData()
    {

    }

    /**
     * Restyles the parts inside the support SearchView and wires up two ways of filtering.
     * Pressing search or Enter hides the keyboard and filters after a delay. Every edit of the
     * text also filters at once.
     */
    private void setupSearchView()
    {
        if (searchView != null)
        {
            ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
            // The magnifier icon gets a fixed width of 20 dp, converted to pixels, and keeps its
            // own height.
            int width = DensityUtil.dp2px(20.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            searchIcon.setLayoutParams(layoutParams);

            // With this set to false, the text field stays expanded instead of collapsing to an
            // icon.
            searchView.setIconifiedByDefault(false);
            View searchplate = searchView.findViewById(R.id.search_plate);
            searchplate.setBackgroundColor(getResources().getColor(R.color.country_select_group_background));

            final SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            searchText.setTextColor(ContextCompat.getColor(this, R.color.search_text));
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_status_size));
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.search_hit_text));
            searchText.setHint(getString(R.string.country_search_hint));
            searchText.setGravity(Gravity.BOTTOM);
            searchText.setPadding(2, 2, 3, 0);


            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                {
                    if (Boolean.FALSE)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Some keyboards send IME_ACTION_SEARCH and others only an Enter key event,
                    // which can be null for a plain IME action. Both cases are accepted.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    {
                        if (searchText.getText() != null && !searchText.getText().toString().trim().isEmpty())
                        {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            // The filter runs 500 ms later through a Handler on the current
                            // thread, which gives the keyboard time to close first.
                            new Handler().postDelayed(new Runnable()
                            {
                                {
                                    if (Boolean.FALSE)
                                    {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run()
                                {
                                    filterCountries(searchText.getText().toString());
                                }
                            }, 500L);
                        }
                        else
                        {
                            // Blank input, including input made only of spaces, shows a toast and
                            // changes nothing. The action is still consumed.
                            ToastUtil.showToast(R.string.search_null_input);
                        }
                        // Returning true consumes the action, so the default IME handling does not
                        // run. Any other action returns false and is left to the system.
                        return true;
                    }
                    return false;
                }
            });

            searchText.addTextChangedListener(new SimpleTextWatcher()
            {
                {
                    if (Boolean.FALSE)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // This fires on every edit, including deletes. Clearing the box therefore
                    // restores the full list through the empty-filter branch.
                    filterCountries(s.toString());
                }
            });
        }
    }

    private void addEmptyView()
    {
        // The parent is passed only so the inflater can build the right layout params, and
        // attachToRoot is false. The adapter places the view itself when setEmptyView is called.
        emptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_fail_country, (ViewGroup) recyclerView.getParent(),
                false);

        emptyView.setOnClickListener(new View.OnClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v)
            {
                // A tap retries the request only after a load has ended, for example after
                // showLoadError. While a request is pending, the tap is ignored.
                if (!loading)
                {
                    DirectMessageManager.getAccountManager().requestCountries();
                }
            }
        });
        adapter.setEmptyView(emptyView);
    }

    private void showNoResults()
    {
        emptyView.setText(R.string.search_empty);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showEmptyHint()
    {
        emptyView.setText(R.string.search_empty);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showLoadError()
    {
        loading = false;
        emptyView.setText(R.string.load_tip_err);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showLoading()
    {
        loading = true;
        emptyView.setText(R.string.loading);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideTip()
    {
        loading = false;
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the shown list from the full countries list, keeping the entries whose Chinese name
     * starts with filter. For example, the filter "中" keeps only names that begin with that
     * character. An empty or null filter restores the whole list. A non-empty filter given before
     * any data has loaded leaves the adapter unchanged.
     */
    private void filterCountries(String filter)
    {
        showEmptyHint();

        if (!TextUtils.isEmpty(filter))
        {
            if (countries != null)
            {
                // The loop walks the original list while removing from a copy. Changing the copy
                // avoids a ConcurrentModificationException on the list being iterated.
                List<Country> filteredList = new ArrayList<>(countries);
                for (Country c : countries)
                {
                    if (!c.getChineseName().startsWith(filter))
                    {
                        filteredList.remove(c);
                    }
                }

                if (adapter != null)
                {
                    adapter.setNewData(filteredList);
                    // When no name matches, the shared view switches to the search-empty message.
                    if (filteredList.size() == 0)
                    {
                        showNoResults();
                    }
                }
            }
        }
        else
        {
            adapter.setNewData(countries);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(LoginEvent loginEvent)
    {
        // Type 27 is the reply to requestCountries. Other event types fall through the switch and
        // are ignored.
        switch (loginEvent.type)
        {
            case 27:
                if (loginEvent.success)
                {
                    GetCountriesResponse result = (GetCountriesResponse) loginEvent.data;
                    // A delivered response still counts as a failure unless its code is 0. That
                    // case shows the same load error as a failed request.
                    if (result.getCode() == 0)
                    {
                        hideTip();

                        // Each group's countries are tagged and then appended in group order,
                        // which gives one flat list that the adapter and decoration read.
                        List<GetCountriesResponse.Data.CountryGroup> groups = result.getData().getCountryList();
                        countries = new ArrayList<>();
                        for (GetCountriesResponse.Data.CountryGroup group : groups)
                        {
                            for (Country c : group.getCountries())
                            {
                                c.setGroupName(group.getGroup());
                                // A one-character group name, such as "A", becomes the country's
                                // tag. Any longer group name gets an empty tag, although the full
                                // name is still stored as the group name.
                                if (group.getGroup().length() > 1)
                                {
                                    c.setGroupTag("");
                                }
                                else
                                {
                                    c.setGroupTag(group.getGroup());
                                }
                            }
                            countries.addAll(group.getCountries());
                        }

                        adapter.setNewData(countries);
                    }
                    else
                    {
                        showLoadError();
                    }
                }
                else
                {
                    showLoadError();
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
