package base.newui;

import androidx.fragment.app.Fragment;

/**
 * The home screen's map fragment. The picker only constructs it; the map itself is not part of
 * this app.
 */
public class HomeFragment2 extends Fragment {
}
