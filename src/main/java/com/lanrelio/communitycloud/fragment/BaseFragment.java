/*
 * Empty support Fragment base that ActivitiesStyleFragment extends, adding no behaviour.
 */
package com.lanrelio.communitycloud.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	
}
