/*
 * Lets the user pick stickers from folders under assets/sticker and returns the chosen ones to the
 * caller. onCreate binds the toolbar and the two lists and builds the drawer toggle. An AsyncTask
 * then fills the categories list, attaches the category adapter and auto-clicks the first row.
 * Clicking a category closes the drawer and shows that category's stickers in a grid, and tapping
 * a sticker flips the selected flag on its StickerItem. Selection lives on the model objects in
 * the shared categories list, so it survives switching categories, and the Done button collects it
 * across all of them.
 */
package com.selridex.photocollage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import unnamed.StickerCategory;
import unnamed.StickerItem;

/**
 * Both adapters are inner classes, so they reach this activity's views, drawer and categories list
 * directly.
 */
public class StickerListActivity extends AppCompatActivity {
    // Drawer
    public DrawerLayout drawerLayout;
    // Actionbar toggle
    public ActionBarDrawerToggle mActionBarToggle;
    // NavigationDrawerItems Adapter
    public CategoryAdapter categoryAdapter;
    public RecyclerView navRecyclerView;
    public RecyclerView stickerRecyclerView;
    // List of Sticker category, and stickers
    public ArrayList<StickerCategory> categories = new ArrayList<>();
    // Top Toolbar
    public ImageView backButton;
    public ImageView doneButton;
    public ImageView drawerToggleButton;
    public TextView titleText;

    /**
     * The adapter is given the categories list itself, not a copy, so the activity and the adapter
     * share one list.
     */
    public final void setupCategoryList() {
        categoryAdapter = new CategoryAdapter(this, categories);
        navRecyclerView.setAdapter(categoryAdapter);
        // The one-millisecond post lets the RecyclerView lay out its first row before that row's
        // view holder is looked up. Clicking it runs the row listener set in CategoryAdapter,
        // which fills the sticker grid with the first category.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
        },1);
    }

    /**
     * Builds one StickerCategory per subfolder of assets/sticker, with paths relative to that
     * folder. For example, a folder "animals" holding icon.png and cat.png gives icon
     * "animals/icon.png" and one sticker with path "animals/cat.png". Results are appended to
     * categories, so each call adds a full new set of entries.
     */
    public void loadStickers() {
        try {
            String[] categoryFolder = getAssets().list("sticker");

            for (int i = 0; i < categoryFolder.length; i++) {
                String[] categoryStickers = getAssets().list("sticker/"+categoryFolder[i]);
                StickerCategory category = new StickerCategory();
                category.setName(categoryFolder[i]);

                ArrayList<StickerItem> stickers = new ArrayList<>();

                for (int j = 0; j < categoryStickers.length; j++) {
                    // Only an entry named exactly icon.png becomes the category icon; every other
                    // entry listed in the folder becomes a sticker.
                    if(categoryStickers[j].equals("icon.png")) {
                        category.setIcon(categoryFolder[i]+"/"+categoryStickers[j]);
                    }
                    else {
                        StickerItem sticker = new StickerItem();
                        sticker.setPath(categoryFolder[i]+"/"+categoryStickers[j]);
                        stickers.add(sticker);
                    }
                }
                category.setStickers(stickers);

                categories.add(category);
            }

        } catch (Exception e) {
            // A failure is only printed, so categories added before it stay in the list and the
            // remaining ones are not loaded.
            e.printStackTrace();
        }
    }

    /**
     * On each drawer event the title becomes the number of selected stickers across all categories
     * followed by the items_selected string, e.g. "3" plus that text when three are selected.
     */
    public final void setupDrawer() {
        // Creating Action bar toggle
        mActionBarToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            /** Called when drawer is closed */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // The toggle button is hidden while the drawer is closed and shown again when it
                // opens.
                drawerToggleButton.setVisibility(View.GONE);
                titleText.setText(categoryAdapter.getSelectedStickers().size() + getString(R.string.items_selected));
                // Asks the framework to rebuild the options menu after each drawer change.
                invalidateOptionsMenu();
            }

            /** Called when a drawer is opened */
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                drawerToggleButton.setVisibility(View.VISIBLE);
                titleText.setText(categoryAdapter.getSelectedStickers().size() + getString(R.string.items_selected));
                invalidateOptionsMenu();
            }
        };

        mActionBarToggle.setDrawerIndicatorEnabled(true);

        // Set the actionbar toggle
        drawerLayout.setDrawerListener(mActionBarToggle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the drawer toggle can update itself after a configuration change.
        // mActionBarToggle must already exist, which setupDrawer in onCreate ensures.
        mActionBarToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title request has to come before setContentView for it to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.sticker_list_activity);

        navRecyclerView = findViewById(R.id.navRecylerView);
        navRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerLayout = findViewById(R.id.drawer_layout);
        // Top Toolbar UI
        backButton = findViewById(R.id.imgBack);
        doneButton = findViewById(R.id.imgDone);
        drawerToggleButton = findViewById(R.id.drawerToggle);
        titleText = findViewById(R.id.txtTitleText);

        stickerRecyclerView = findViewById(R.id.stickerList);
        // Stickers are shown in a grid of four columns.
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only returns when something is selected. The result holds the selected stickers
                // from every category.
                if(categoryAdapter.getSelectedStickers().size()>0) {
                    Intent intent = new Intent();
                    // The selected list is built again here and stored under the key "imgSticker",
                    // which the caller reads from the result intent.
                    intent.putExtra("imgSticker", categoryAdapter.getSelectedStickers());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    Toast.makeText(StickerListActivity.this, getText(R.string.select_emoji), Toast.LENGTH_SHORT).show();
                }
            }
        });

        drawerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer from the start edge, with animation.
                drawerLayout.openDrawer(GravityCompat.START, true);
            }
        });

        // Load the drawer
        setupDrawer();

        // Load the Stickers behind a progress dialog
        new AsyncTask<Void, Void, Void>() {
            // Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
            public ProgressDialog progressDialog;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(StickerListActivity.this);
                progressDialog.show();
            }

            @Override
            public Void doInBackground(Void... voids) {
                // doInBackground only posts loadStickers back to the main thread and then returns,
                // so the asset scan itself runs on the main thread.
                StickerListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadStickers();
                    }
                });

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The dialog is dismissed only if it is still showing; the category list is
                // attached afterwards.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                setupCategoryList();
            }
        }.execute();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle indicator with the drawer's open or closed state once creation has
        // finished; it relies on setupDrawer having run in onCreate.
        mActionBarToggle.syncState();
    }

    /**
     * Shows one drawer row per category. Its list is the activity's categories list.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        public LayoutInflater inflater;
        public ArrayList<StickerCategory> categories;

        public CategoryAdapter(Context context, ArrayList<StickerCategory> categories){
            inflater = LayoutInflater.from(context);
            this.categories = categories;
        }

        /**
         * Builds a fresh list on every call by scanning each category and then each of its
         * stickers, so the result follows that order and reflects the selected flags at that
         * moment. It is empty when nothing is selected.
         */
        public ArrayList<StickerItem> getSelectedStickers() {
            // Loop through all categories and stickers and return selected stickers
            ArrayList<StickerItem> stickers = new ArrayList<>();

            for (int i = 0; i < categories.size(); i++) {
                for (int j = 0; j < categories.get(i).getStickers().size(); j++) {
                    if(categories.get(i).getStickers().get(j).isSelected()) {
                        stickers.add(categories.get(i).getStickers().get(j));
                    }
                }
            }

            return stickers;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.navigation_list_item, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            final StickerCategory category = categories.get(position);
            // The icon path is relative to assets/sticker, as set by loadStickers.
            Glide.with(StickerListActivity.this).load("file:///android_asset/sticker/"+category.getIcon()).into(holder.icon);
            holder.nameText.setText(category.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.closeDrawer(GravityCompat.START, true);
                    // A new StickerAdapter is made on each click. Selection is kept on the
                    // StickerItem objects, not in the adapter, so nothing is lost when the adapter
                    // is replaced.
                    stickerRecyclerView.setAdapter(new StickerAdapter(StickerListActivity.this, category));
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView nameText;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.imgCategoriIcon);
                nameText = itemView.findViewById(R.id.textCategoryName);
            }
        }
    }

    /**
     * Shows the stickers of a single category in the grid.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        public LayoutInflater inflater;
        public StickerCategory category;

        public StickerAdapter(Context context, StickerCategory category){
            inflater = LayoutInflater.from(context);
            this.category = category;
        }

        /**
         * Updates the header with number of selected items
         */
        public void updateSelectionCount() {
            // The check covers calls made before setupCategoryList has created the category
            // adapter.
            if(categoryAdapter!=null) {
                titleText.setText(categoryAdapter.getSelectedStickers().size() + getString(R.string.items_selected));
            }
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.sticker_list_item, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, int position) {
            final StickerItem item = category.getStickers().get(position);
            Glide.with(StickerListActivity.this).load("file:///android_asset/sticker/"+item.getPath()).into(holder.icon);
            // Holders are recycled, so the checkbox is reset from the model on each bind instead
            // of keeping the state of a previous item.
            holder.checkBox.setChecked(item.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isSelected = item.isSelected();
                    // The model is flipped first, the checkbox is then set to match it, and the
                    // title is recounted across all categories.
                    item.setSelected(!isSelected);
                    holder.checkBox.setChecked(!isSelected);
                    updateSelectionCount();
                }
            });
        }

        @Override
        public int getItemCount() {
            return category.getStickers().size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public CheckBox checkBox;

            public StickerViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.stickerItem);
                checkBox = itemView.findViewById(R.id.checkboxSelect);
            }
        }
    }
}
