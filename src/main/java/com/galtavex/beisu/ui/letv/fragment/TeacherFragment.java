package com.galtavex.beisu.ui.letv.fragment;

import com.galtavex.beisu.home.ui.FriendFragment;

/** Live class teacher tab: the web page of argument "url"; see FriendFragment. */
public class TeacherFragment extends FriendFragment {
}
