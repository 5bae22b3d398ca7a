package app.draratix.coroutines;

/**
 * Factories used to build DraraTix offer viewer controllers and presenters.
 */
public final class ViewerFactories {

    /**
     * Each field starts null and stays null until something assigns it.
     */
    public static OfferViewerFactory offerViewerFactory;
    public static NoOffersPresenterFactory noOffersFactory;
    public static RequiredInformationPresenterFactory requiredInformationFactory;
}
