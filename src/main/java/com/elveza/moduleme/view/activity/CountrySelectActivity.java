/*
 * Lets the user pick a country and returns it to the caller as the "extra_country" extra with
 * RESULT_OK. The country list is requested on creation and arrives through EventBus as an
 * AccountBase of type 27. The grouped reply is flattened into one tagged list shown in a
 * RecyclerView with group headers and an alphabet side bar. Typing filters by the start of each
 * country's Chinese name. One TextView, set as the adapter's empty view, serves as the loading
 * message, the tap-to-retry error and the no-match message, while the loading flag blocks repeat
 * requests.
 */
package com.elveza.moduleme.view.activity;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.emlive.sdk.account.model.GetCountriesResponse;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.live.ui.SideBar;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.decoration.GroupItemDecoration;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.adapter.CountryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountrySelectActivity extends BaseActivity {

    private SideBar sideBar;
    private SearchView searchView;
    private RecyclerView countryList;
    private CountryAdapter countryAdapter;
    private TextView emptyText;
    /**
     * Full flattened list from the last successful load. It stays null until then, and
     * filterCountries changes nothing while it is null.
     */
    private List<Country> countries;
    /**
     * True while a request started by onCreate is outstanding. Taps on the empty view are ignored
     * then.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        // Registered before the request on the next line so its reply reaches onAccountEvent.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ApiLocator.getAccountApi().getCountryList();
        // showLoading writes to emptyText, which initEmptyView creates, so initViews must already
        // have run by this point.
        showLoading();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.country_select);
    }

    @Override
    public void initViews() {
        countryList = (RecyclerView) findViewById(R.id.recyclerView_countries);
        // The adapter starts with no data. setCountries fills it after a load or a filter.
        countryAdapter = new CountryAdapter(R.layout.item_country, null);
        // initEmptyView needs both countryList, for its parent, and countryAdapter, for
        // setEmptyView, so it must come after both are set.
        initEmptyView();
        countryList.setAdapter(countryAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        countryList.setLayoutManager(mLayoutManager);
        countryList.setAdapter(countryAdapter);

        final GroupItemDecoration groupItemDecoration = new GroupItemDecoration(countryAdapter);
        countryList.addItemDecoration(groupItemDecoration);

        // The decoration caches group headers. Each data-set change, whether a load or a filter,
        // must invalidate them, or headers would sit over the wrong rows.
        countryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                groupItemDecoration.invalidateHeaders();
            }
        });

        countryAdapter.setListener(new CountryAdapter.OnCountryClickListener() {
            @Override
            public void onCountryClick(Country country) {
                Intent intent = new Intent();
                intent.putExtra("extra_country", country);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        sideBar = (SideBar) findViewById(R.id.contact_sidebar);
        TextView fastScrollTip = (TextView) findViewById(R.id.contact_dialog);
        searchView = (SearchView) findViewById(R.id.country_search_view);
        sideBar.setTextView(fastScrollTip);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row for the touched letter. A position of -1 means no such
                // group, and the list stays where it is.
                int position = countryAdapter.findPositionByLetter(s.charAt(0));
                if (position != -1) {
                    countryList.getLayoutManager().scrollToPosition(position);
                }
            }
        });

        initSearch();
    }

    @Override
    public void initData() {

    }

    private void initSearch() {
        if (searchView != null) {
            // Restyles SearchView's internal views by their ids. The casts assume the magnifier
            // and plate sit in LinearLayout parents.
            ImageView magnifier = (ImageView) searchView.findViewById(R.id.search_mag_icon);
            LinearLayout.LayoutParams magnifierParams = (LinearLayout.LayoutParams) magnifier.getLayoutParams();
            magnifierParams.width = DensityUtil.dp2px(20.0F);
            magnifier.setLayoutParams(magnifierParams);

            // Keeps the search field expanded instead of collapsed to an icon.
            searchView.setIconifiedByDefault(false);
            View plateView = searchView.findViewById(R.id.search_plate);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) plateView.getLayoutParams();
            params.topMargin = 2;
            plateView.setLayoutParams(params);
            plateView.setBackgroundColor(getResources().getColor(R.color.country_select_group_background));

            final SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            searchText.setTextColor(ContextCompat.getColor(this, R.color.search_text));
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_status_size));
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.search_hit_text));
            searchText.setHint(getString(R.string.country_search_hint));

            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Reacts to the IME search action or Enter. Non-blank text hides the keyboard
                    // and filters 500 ms later, and blank text shows a toast. Returning true
                    // consumes the key, and false lets other keys pass.
                    if ((i == EditorInfo.IME_ACTION_SEARCH) || ((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        if ((searchText.getText() != null) && (!searchText.getText().toString().trim().isEmpty())) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    filterCountries(searchText.getText().toString());
                                }
                            }, 500);
                        } else {
                            ToastUtil.showToast(R.string.search_null_input);
                        }
                        return true;
                    }
                    return false;
                }
            });

            searchText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Filters on every edit, so the search key only re-applies the same filter
                    // after the keyboard closes.
                    filterCountries(s.toString());
                }
            });
        }
    }

    private void initEmptyView() {
        // The parent is passed only for layout params. With attach set to false the adapter, not
        // the parent, decides where it shows.
        emptyText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_fail_country, (ViewGroup) countryList.getParent(), false);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the request only when none is outstanding.
                if (!loading) {
                    ApiLocator.getAccountApi().getCountryList();
                }
            }
        });
        countryAdapter.setEmptyView(emptyText);
    }

    private void showEmptySearch() {
        emptyText.setText(R.string.search_empty);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void showSearchEmptyText() {
        emptyText.setText(R.string.search_empty);
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing loading here re-enables tap-to-retry on the error text.
     */
    private void showLoadError() {
        loading = false;
        emptyText.setText(R.string.load_tip_err);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loading = true;
        emptyText.setText(R.string.loading);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading = false;
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Keeps countries whose Chinese name starts with the text, case-sensitively. For example, with
     * three names of which two start with the typed prefix, two rows remain. Empty text restores
     * the full list.
     */
    private void filterCountries(String text) {
        showSearchEmptyText();
        if (!TextUtils.isEmpty(text)) {
            if (countries != null) {
                // Iterates the original list while removing from a copy, so removal never disturbs
                // the loop.
                List<Country> filterCountries = new ArrayList<>(countries);
                for (Country country : countries) {
                    String charString = country.getChineseName();
                    if (!charString.startsWith(text)) {
                        filterCountries.remove(country);
                    }
                }
                if (countryAdapter != null) {
                    countryAdapter.setCountries(filterCountries);
                    // With zero matches, the empty view shows the no-results message.
                    if (filterCountries.size() == 0) {
                        showEmptySearch();
                    }
                }
            }
        } else {
            countryAdapter.setCountries(countries);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase r) {
        switch (r.type) {
            case 27:
                if (r.success) {
                    GetCountriesResponse response = (GetCountriesResponse) r.data;
                    // Code 0 is the only success. Any other code, or a failed request, shows the
                    // retry error.
                    if (response.getCode() == 0) {
                        hideLoading();
                        List<GetCountriesResponse.Data.CountryGroup> countryGroups = response.getData().getCountryList();
                        // Groups are appended in order, so each group's countries sit together in
                        // the flat list the adapter, side bar and headers work from.
                        countries = new ArrayList<>();
                        for (GetCountriesResponse.Data.CountryGroup group : countryGroups) {
                            for (Country country : group.getCountries()) {
                                // Each country gets its group's name and tag. A one-character
                                // group such as "A" is tagged "A", while a longer name falls to
                                // the star branch below.
                                country.setGroupName(group.getGroup());
                                // groups with a multi-character name are shown under a star tag
                                if (group.getGroup().length() > 1) {
                                    country.setGroupTag("★");
                                } else {
                                    country.setGroupTag(group.getGroup());
                                }
                            }
                            countries.addAll(group.getCountries());
                        }
                        countryAdapter.setCountries(countries);
                    } else {
                        showLoadError();
                    }
                } else {
                    showLoadError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so a late reply cannot reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
