package com.brirolia.mindly.highlights;

/**
 * Carries out what is chosen in the solar system's menu: 3 goes home, 5 opens the mind map, 2
 * prints and 4 shares the document.
 */
public final class SolarMenuDelegate implements ChoiceMenu.Listener {

    public SolarSystemViewFragment fragment;

    @Override
    public void onChoice(int identifier) {
        switch (identifier) {
            case 3:
                ((MainActivity) fragment.getActivity()).closeFragment(fragment);
                break;
            case 5:
                fragment.openMindmap();
                break;
            case 2:
                fragment.printDocument();
                break;
            case 4:
                fragment.shareDocument();
                break;
        }
    }
}
