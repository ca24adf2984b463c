/*
 * Supplies the two pages of a ViewPager: the file detail fragment at index 0 and the file list
 * fragment at index 1.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
  
  private int pageCount = 2;

  public MainPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    // Creates current fragment 
	Fragment fragment = null;
    // Only positions 0 and 1 are mapped; any other index gives null, so pageCount must stay at
    // most 2.
    if (position == 0) fragment = FileDetailFragment.getInstance(); 
    if (position == 1) fragment = FileListFragment.getInstance();
    
    return fragment;
  }
  
  @Override
  public int getCount() {
    return pageCount;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

@Override
public int getItemPosition(Object object) {
    // pages are always recreated
    return POSITION_NONE;
}
  
}
