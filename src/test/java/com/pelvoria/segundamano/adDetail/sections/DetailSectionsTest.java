/*
 * Binds ads into the detail's section classes directly, using bare views made in a Robolectric
 * context and no activity. Each test builds AdViewModel instances, passes them to the sections'
 * showData and checks the text, visibility or child count that results. The views are instance
 * fields, so a second show call in the same test sees what the first call left behind, and the
 * price check depends on that.
 */
package com.pelvoria.segundamano.adDetail.sections;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the detail shows of an ad's fields. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailSectionsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets fresh views; within one
     * test they persist across show calls, which lets the second call's effect on already-filled
     * views be checked.
     */
    private final TextView price = new TextView(RuntimeEnvironment.getApplication());
    private final TextView professional = new TextView(RuntimeEnvironment.getApplication());
    private final LinearLayout visitsLayout = new LinearLayout(RuntimeEnvironment.getApplication());
    private final TextView visits = new TextView(RuntimeEnvironment.getApplication());

    /**
     * Each call makes new section objects over the same views, so anything carried from one call
     * to the next can only live in the views.
     */
    private void show(AdViewModel ad) {
        new PriceSection(price).showData(ad);
        new ProfessionalSection(professional).showData(ad);
        new VisitsSection(visitsLayout, visits).showData(ad);
    }

    @Test
    public void priceAndVisitsShownAndNoProfessionalLabelForPrivateSellers() {
        // Set to GONE beforehand, so the assertion checks that a private seller's ad does not make
        // the label visible.
        professional.setVisibility(View.GONE);
        AdViewModel ad = new AdViewModel.Builder().setId("1001").setPrice("120 €")
                .setUser(new ProfileViewModel.Builder().setId(7).build()).build();
        // The count is set to zero explicitly; the second ad below never sets it, and the test
        // expects that unset count to hide the counter.
        ad.setVisitsCount(0);
        show(ad);
        assertEquals("120 €", price.getText().toString());
        assertEquals(View.GONE, professional.getVisibility());
        // No visits yet still shows the counter.
        assertEquals(View.VISIBLE, visitsLayout.getVisibility());
        assertEquals("0", visits.getText().toString());

        // An unknown count hides it; an ad without price keeps the text shown before.
        show(new AdViewModel.Builder().setId("1002").build());
        assertEquals(View.GONE, visitsLayout.getVisibility());
        assertEquals("120 €", price.getText().toString());
    }

    /** The detail shows its ad again when its page comes back into view: the links stay one. */
    @Test
    public void marketplaceLinksShownOnceWhenTheAdIsShownAgain() {
        // Calling showData twice with the same ad must still leave exactly one child view, so the
        // section may not append its content again on a repeat call.
        LinearLayout marketplace = new LinearLayout(RuntimeEnvironment.getApplication());
        MarketPlaceSection section = new MarketPlaceSection(marketplace);
        AdViewModel.Builder builder = new AdViewModel.Builder().setId("1001");
        builder.setMarketplaceUrl("https://www.marketplace.example/a1001");
        builder.setMarketplaceParams(new HashMap<>());
        AdViewModel ad = builder.build();
        section.showData(ad);
        section.showData(ad);
        assertEquals(1, marketplace.getChildCount());
    }
}
