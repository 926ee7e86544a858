/*
 * Keeps one list fragment in the container and swaps it on each bottom navigation tap, while the
 * toolbar search sends submitted text to SearchViewActivity. Each tap builds a new fragment from
 * the tapped item's title. Trending and category get their own fragments, and any other item gets
 * a LatestFragment. showFragment replaces whatever the container holds and commits. It returns
 * true, and the listener returns that value so the tapped item is marked selected.
 */
package developer.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import developer.videostatus.fragment.CategoryFragment;
import developer.videostatus.fragment.LatestFragment;
import developer.videostatus.fragment.PopularFragment;

/**
 * Launcher: Home, Trending and Category in a bottom navigation, and a search in the toolbar that
 * opens SearchViewActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The tapped item's label, not a fixed string, is what the new fragment receives.
                String title = item.getTitle().toString();
                switch (item.getItemId()) {
                    case R.id.navigation_trending:
                        return showFragment(PopularFragment.newInstance(title));
                    case R.id.navigation_category:
                        return showFragment(CategoryFragment.newInstance(title));
                    default:
                        return showFragment(LatestFragment.newInstance(title));
                }
            }
        });
        // Only a fresh start shows Home here. After a recreation the fragment manager restores the
        // previous fragment, and replacing it would throw that fragment away.
        if (savedInstanceState == null) {
            showFragment(LatestFragment.newInstance("Home"));
        }
    }

    private boolean showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent in = new Intent(MainActivity.this, SearchViewActivity.class);
                // The key "searchtext" must match what SearchViewActivity reads. The tests open
                // that screen with the same key.
                in.putExtra("searchtext", query);
                startActivity(in);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView itself, so only a submit opens
                // the search screen.
                return false;
            }
        });
        return true;
    }
}
