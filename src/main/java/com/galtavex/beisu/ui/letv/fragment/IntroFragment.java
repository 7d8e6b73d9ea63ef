package com.galtavex.beisu.ui.letv.fragment;

import com.galtavex.beisu.home.ui.FriendFragment;

/** Live class intro tab: the web page of argument "url" with "title"; see FriendFragment. */
public class IntroFragment extends FriendFragment {
}
