/*
 * Hosts the home screen: a navigation drawer, a banner pager, horizontal rows of favourite,
 * latest, most-viewed and recent channels, a search box and a subscription dialog. onCreate wires
 * the views, then either reuses home data cached in static AppConfig lists when
 * AppConfig.isHomeLoaded is set, or fetches it with LoadGroupedListTask. Both paths end in
 * setupAdapters, which hides empty sections, loads recents from the local Database and swaps the
 * progress bar for the content. Billing starts first in onCreate, through a bound billing service
 * and a BillingProcessor whose callbacks mostly end in releaseBilling.
 */
package lantevik.live.tv.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.kauwa.tv.R;
import com.lantevik.library.UpdateManager.UpdateManager;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import java.util.ArrayList;

import lantevik.live.tv.adapter.BannerPagerAdapter;
import lantevik.live.tv.adapter.HomeCardAdapter;
import lantevik.live.tv.asynctask.LoadGroupedListTask;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.item.Banner;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.GroupedListListener;
import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.utils.BillingCheck;
import lantevik.live.tv.config.AppConfig;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    LinearLayout homeLayout, recLayout, favLayout, bannerLayout;
    LinearLayoutManager favLayoutManager,recLayoutManager,latestLayoutManager,mostLayoutManager;
    HomeCardAdapter favAdapter,recAdapter,latestAdapter,mostAdapter;
    RecyclerView favRecycler, recRecycler, latestRecycler, mostRecycler;
    ProgressBar progressBar;
    EnchantedViewPager viewPager;
    ArrayList<Channel> favList, latestList, mostList, recList;
    ArrayList<Banner> banners;
    BannerPagerAdapter bannerAdapter;
    TextView seeAllFavView, seeAllLatestView, seeAllMostView;
    ImageView searchIcon;
    EditText searchEdit;

    UpdateManager updateManager;
    NavigationView navView;
    MenuItem loginMenuItem;

    // Billing
    BillingProcessor billingProcessor;
    private static final String licenseKey = null;
    /**
     * Set to true once the BillingProcessor reports that it has initialized.
     */
    private boolean billingReady;
    TextView goProView;

    AppHelper appHelper;
    Database db;

    IInAppBillingService billingService;
    /**
     * Receives the binder for the billing service bound in setupBilling. The reference is cleared
     * on disconnect, so billingService is null both before the connection arrives and after the
     * service goes away.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * Builds adapters from lists already filled by onCreate or loadHomeData, so those lists must
     * exist before this runs. Empty banner and favourite lists hide their whole section instead of
     * getting an adapter. The latest and most-viewed rows get adapters even when their lists are
     * empty.
     */
    private void setupAdapters() {

        latestAdapter = new HomeCardAdapter(latestList, this);
        latestRecycler.setAdapter(latestAdapter);

        mostAdapter = new HomeCardAdapter(mostList, this);
        mostRecycler.setAdapter(mostAdapter);

        if (banners.size() == 0) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerAdapter = new BannerPagerAdapter(this, banners);
            viewPager.setAdapter(bannerAdapter);
            // With more than two banners the pager opens on index 1. For example, 3 banners start
            // on the second page, while 1 or 2 banners stay on index 0.
            if (bannerAdapter.getCount() > 2) {
                viewPager.setCurrentItem(1);
            }
        }

        if (favList.size() == 0) {
            favLayout.setVisibility(View.GONE);
        } else {
            favAdapter = new HomeCardAdapter(favList, this);
            favRecycler.setAdapter(favAdapter);
        }

        // Recent channels come from the local database, not the network response, so this row can
        // fill even when loadHomeData skipped the request for lack of network.
        loadRecList();

        // The home layout was hidden in onCreate and is only revealed here, so the spinner stays
        // up until one of the load paths reaches this point.
        homeLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing if the drawer had no login item. onResume calls it again, so a login or logout
     * made on another screen shows when the user returns. When login is disabled the item is only
     * hidden, and this method never makes it visible again.
     */
    private void updateLoginMenu() {
        if (loginMenuItem != null) {
            if (AppConfig.isLoginEnabled) {
                if (AppConfig.isLoggedIn) {
                    loginMenuItem.setTitle(getResources().getString(R.string.logout));
                    loginMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_logout));
                } else {
                    loginMenuItem.setTitle(getResources().getString(R.string.login));
                    loginMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_login));
                }
            } else {
                // Login is not enabled, hide the login/logout menu item
                loginMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Binds to the Play billing service and creates a BillingProcessor from AppConfig.billingKey.
     * Every handler callback except onBillingError ends in releaseBilling. The intent names its
     * package because the billing action alone is an implicit intent, and bindService needs an
     * explicit one.
     */
    private void setupBilling(){
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");

        // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later in
        // billingConnection, not during this call.
        bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);
        BillingProcessor.isIabServiceAvailable(this);
        billingProcessor = new BillingProcessor(this, AppConfig.billingKey, licenseKey,
                new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(String productId, TransactionDetails details) {
                        // A completed purchase starts SplashActivity and finishes this activity,
                        // so the app goes through its splash screen again instead of staying on
                        // this instance.
                        Intent intent = new Intent(MainActivity.this,SplashActivity.class);
                        startActivity(intent);
                        finish();
                        releaseBilling();
                    }
                    @Override
                    public void onBillingInitialized() {
                        billingReady = true;
                        releaseBilling();
                    }
                    @Override
                    public void onBillingError(int i, Throwable throwable) {}
                    @Override
                    public void onPurchaseHistoryRestored() {
                        // Logs each owned product ID and then each subscription ID under the iabv3
                        // tag before releasing the processor.
                        for (String listItem : billingProcessor.listOwnedProducts())
                            Log.d("iabv3", "Owned Managed Product: " + listItem);
                        for (String listItem : billingProcessor.listOwnedSubscriptions())
                            Log.d("iabv3", "Owned Subscription: " + listItem);
                        releaseBilling();
                    }
                });
        billingProcessor.release();
    }

    /**
     * When a network is available, fetches banners, latest and most-viewed channels in one "home"
     * API request. Without a network it goes straight to setupAdapters with the banner, latest and
     * most lists still empty. The banner section is then hidden, and only the database-backed
     * favourite and recent rows can have content.
     */
    private void loadHomeData(){
        if (appHelper.isNetworkAvailable()) {
            new LoadGroupedListTask(
                    new GroupedListListener() {
                        @Override
                        public void onGroups(String success, ArrayList<Banner> banners,
                                             ArrayList<Channel> latest, ArrayList<Channel> most) {
                            // Only the exact string "1" counts as success. Any other value hides
                            // both the home layout and the spinner, so neither content nor
                            // progress is shown.
                            if (success.equals("1")) {
                                latestList.addAll(latest);
                                mostList.addAll(most);
                                MainActivity.this.banners.addAll(banners);

                                // Copying into the static AppConfig lists and setting isHomeLoaded
                                // lets a later onCreate in the same process reuse this data
                                // instead of sending another request.
                                AppConfig.arrayListLatest.addAll(latest);
                                AppConfig.arrayListMost.addAll(most);
                                AppConfig.arrayListBanner.addAll(banners);
                                AppConfig.isHomeLoaded = true;
                                setupAdapters();
                            } else {
                                homeLayout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onStart() {}
                    },appHelper.getAPIRequest("home", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        } else {
            setupAdapters();
        }
    }

    /**
     * Appends to recList without clearing it first. An empty result hides the whole recent section
     * and attaches no adapter.
     */
    private void loadRecList(){
        recList.addAll(db.getRecentChannels("10"));
        if (recList.size()==0) {
            recLayout.setVisibility(View.GONE);
        } else {
            recAdapter = new HomeCardAdapter(recList, MainActivity.this);
            recRecycler.setAdapter(recAdapter);
        }
    }

    /**
     * Constructs a BillingCheck with the application context without keeping the instance, then
     * releases the processor.
     */
    private void releaseBilling() {
        new BillingCheck(getApplicationContext());
        billingProcessor.release();
    }
    /**
     * Shows a bottom sheet built from dialog_subscribe. Its go-pro text starts a subscription to
     * AppConfig.subscriptionId through billingProcessor. The sheet container's background is set
     * to transparent, so only the inflated layout's own background shows.
     */
    public void showSubscribeDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_subscribe, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        goProView = dialog.findViewById(R.id.text_view_go_pro);
        RelativeLayout relativeLayoutClose = dialog.findViewById(R.id.relativeLayout_close_rate_gialog);

        relativeLayoutClose.setOnClickListener(v -> dialog.dismiss());
        goProView.setOnClickListener(v -> billingProcessor.subscribe(MainActivity.this, AppConfig.subscriptionId));
        // The listener returns true for every key. Back therefore only dismisses the sheet, and
        // all other key events are consumed as well.
        dialog.setOnKeyListener((arg0, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
            return true;
        });
        dialog.show();
    }

    /**
     * Opens the screen for the chosen drawer item, then closes the drawer. Returning true marks
     * the item as selected, including when its ID matches no branch.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_cat) {
            startActivity(new Intent(MainActivity.this, CategoryActivity.class));
        } else if (id == R.id.nav_all) {
            startActivity(new Intent(MainActivity.this, All_Activity.class));
        } else if (id == R.id.nav_favourite) {
            startActivity(new Intent(MainActivity.this, Favourite_Activity.class));
        }  else if (id == R.id.nav_top) {
            startActivity(new Intent(MainActivity.this, Most_Activity.class));
        }  else if (id == R.id.nav_login) {
            appHelper.clickLogin();
        }  else if (id == R.id.nav_set) {
            // Unlike the other items, Settings replaces this activity: it starts SettingActivity
            // and then finishes this one, with zero transition animations.
            overridePendingTransition( 0, 0);
            overridePendingTransition( 0, 0);
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        }
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView. Otherwise the views
        // would inflate with the manifest theme instead of the dark or light style.
        if (AppConfig.isDarkMode) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Billing setup starts before appHelper and db are created. Its results come back
        // asynchronously through the handler callbacks.
        setupBilling();
        appHelper = new AppHelper(this);
        db = new Database(this);

        updateManager = UpdateManager.h(this);
        updateManager.u(0);
        updateManager.x();
        updateManager.t(statusInt -> {
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Initialize the NavigationView
        navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        // Find the login/logout menu item
        loginMenuItem = navView.getMenu().findItem(R.id.nav_login);
        // Update the login/logout menu item based on whether login is enabled
        updateLoginMenu();

        progressBar = findViewById(R.id.progressBar);
        homeLayout = findViewById(R.id.view_home);
        // Stays hidden until setupAdapters runs, while the progress bar shows instead.
        homeLayout.setVisibility(View.GONE);
        recLayout = findViewById(R.id.view_rec);
        bannerLayout = findViewById(R.id.view_viewPager_home);

        favList = new ArrayList<>();
        latestList = new ArrayList<>();
        mostList = new ArrayList<>();
        recList = new ArrayList<>();

        // Favourites are read synchronously from the local database on every create. They are not
        // part of the cached home data.
        favList.addAll(db.getFavourites());

        favLayout = findViewById(R.id.view_fav);

        // Favourites
        favRecycler = findViewById(R.id.tv_fav);
        favLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        favRecycler.setLayoutManager(favLayoutManager);
        favRecycler.setItemAnimator(new DefaultItemAnimator());
        favRecycler.setHasFixedSize(true);
        // On a fresh instance these adapter fields are still null. The real adapters are attached
        // later in setupAdapters and loadRecList.
        favRecycler.setAdapter(favAdapter);

        // Latest
        latestRecycler = findViewById(R.id.tv_lat);
        latestLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(latestLayoutManager);
        latestRecycler.setItemAnimator(new DefaultItemAnimator());
        latestRecycler.setHasFixedSize(true);
        latestRecycler.setAdapter(latestAdapter);

        // Most Viewed
        mostRecycler = findViewById(R.id.tv_most);
        mostLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mostRecycler.setLayoutManager(mostLayoutManager);
        mostRecycler.setItemAnimator(new DefaultItemAnimator());
        mostRecycler.setHasFixedSize(true);
        mostRecycler.setAdapter(mostAdapter);

        recRecycler = findViewById(R.id.tv_rec);
        recLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recRecycler.setLayoutManager(recLayoutManager);
        recRecycler.setItemAnimator(new DefaultItemAnimator());
        recRecycler.setHasFixedSize(true);
        recRecycler.setAdapter(recAdapter);

        // banners must exist before the branch below, because both setupAdapters and the network
        // callback read it or append to it.
        banners = new ArrayList<>();
        viewPager = findViewById(R.id.viewPager_home);
        viewPager.Z();
        viewPager.a0();

        // Static fields outlive this activity, so a new instance created in the same process fills
        // its lists from the cache and skips the request.
        if (AppConfig.isHomeLoaded) {
            latestList.addAll(AppConfig.arrayListLatest);
            mostList.addAll(AppConfig.arrayListMost);
            banners.addAll(AppConfig.arrayListBanner);
            setupAdapters();
        } else {
            loadHomeData();
        }

        searchEdit = findViewById(R.id.search_view);
        searchIcon = findViewById(R.id.search);
        // A blank or whitespace-only query shows an error on the field. Otherwise the untrimmed
        // text goes to SearchActivity under the extra key "text".
        searchIcon.setOnClickListener(v -> {
            if (searchEdit.getText().toString().trim().isEmpty()) {
                searchEdit.setError(getResources().getString(R.string.enter_name_channel));
                searchEdit.requestFocus();
            } else {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("text",searchEdit.getText().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        LinearLayout adView = findViewById(R.id.adView);
        appHelper.showBannerAd(adView);

        //See All
        seeAllFavView = findViewById(R.id.seeall_fav);
        seeAllFavView.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, Favourite_Activity.class);
            startActivity(intent);
        });
        seeAllLatestView = findViewById(R.id.seeall_latest);
        seeAllLatestView.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, All_Activity.class);
            startActivity(intent);
        });
        seeAllMostView = findViewById(R.id.seeall_most);
        seeAllMostView.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, Most_Activity.class);
            startActivity(intent);
        });
    }

    /**
     * The inflated menu, which onOptionsItemSelected expects to hold action_pro, is cleared when
     * billing is disabled or the user has already purchased. The pro action therefore only appears
     * while billing is enabled and nothing is purchased.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        if (AppConfig.isBillingEnabled){
            if (AppConfig.isPurchased){
                menu.clear();
            }
        }else {
            menu.clear();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_pro) {
            showSubscribeDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to this screen and relies on updateManager having been set in onCreate.
     * It also re-syncs the login item with AppConfig.
     */
    @Override
    protected void onResume(){
        super.onResume();
        updateManager.p();
        updateLoginMenu();
    }
}
