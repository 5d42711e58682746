/*
 * Holds final references to the views of the library screen. The constructor sets each field once,
 * so each field keeps the same view for the life of the object.
 */
package bindings;

import android.widget.Button;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavex.divetru.view.ProBannerView;

/**
 * View binding of the library layout (fragment_library). The constructor takes the views in the
 * order of their ids.
 */
public final class LibraryBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout rootLayout;
    public final Button addButton;
    public final Button deleteButton;
    /**
     * A ConstraintLayout Group sets the visibility of every view it references, so the browse,
     * empty, header and library views are shown or hidden as sets through these four fields.
     */
    public final Group browseGroup;
    public final Button emptyAddButton;
    public final Button emptyExampleButton;
    public final Group emptyGroup;
    public final Group headerGroup;
    public final Group libraryGroup;
    public final RecyclerView mediaList;
    public final ProBannerView proBanner;
    public final Button moreButton;
    public final ImageButton settingsButton;
    public final Button shareButton;
    public final ImageButton helpButton;
    public final Button cancelButton;
    public final Button exampleButton;

    /**
     * Arguments are stored as given, without null checks. Many parameters share a type (Button,
     * Group, ImageButton), so swapping two of them still compiles but binds the wrong view, and
     * the order must match the caller's argument list.
     */
    public LibraryBinding(ConstraintLayout root, ConstraintLayout rootLayout, Button addButton, Button deleteButton,
                       Group browseGroup, Button emptyAddButton, Button emptyExampleButton, Group emptyGroup,
                       Group headerGroup, Group libraryGroup, RecyclerView mediaList, ProBannerView proBanner,
                       Button moreButton, ImageButton settingsButton, Button shareButton, ImageButton helpButton,
                       Button cancelButton, Button exampleButton) {
        // root and rootLayout are separate parameters of the same type; both are stored even if a
        // caller passes the same view twice.
        this.root = root;
        this.rootLayout = rootLayout;
        this.addButton = addButton;
        this.deleteButton = deleteButton;
        this.browseGroup = browseGroup;
        this.emptyAddButton = emptyAddButton;
        this.emptyExampleButton = emptyExampleButton;
        this.emptyGroup = emptyGroup;
        this.headerGroup = headerGroup;
        this.libraryGroup = libraryGroup;
        this.mediaList = mediaList;
        this.proBanner = proBanner;
        this.moreButton = moreButton;
        this.settingsButton = settingsButton;
        this.shareButton = shareButton;
        this.helpButton = helpButton;
        this.cancelButton = cancelButton;
        this.exampleButton = exampleButton;
    }
}
