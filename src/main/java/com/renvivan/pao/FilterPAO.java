package com.renvivan.pao;

/**
 * Define los filtros de persoalizacion.
 */
public class FilterPAO {
    /**
     * site has no default and stays null until setSite is called. getSiteId depends on it being
     * set.
     */
    private Site site;
    private String position;
    private String query;
    private String page;
    private String numPage;
    /**
     * The load environment. Defaults to PRO.
     */
    private Enviroment environment;
    private TypeOpenAd typeOpenAd;
    private Protocol protocol;
    private TypeAd typeAd;
    private Boolean captionPublicity;
    private String htmlHead;
    private String htmlFoot;

    /**
     * El protocolo de carga URL por defecto es HTTP.
     */
    public FilterPAO() {
        // Defaults: HTTP, empty text filters, page number "1" kept as text, PRO environment,
        // in-app opening, AD type and no 'Publicidad' caption.
        protocol = Protocol.HTTP;
        position = "";
        query = "";
        page = "";
        numPage = "1";
        environment = Enviroment.PRO;
        typeOpenAd = TypeOpenAd.APP;
        typeAd = TypeAd.AD;
        captionPublicity = false;
        htmlHead = "";
        htmlFoot = "";
    }

    /**
     * Fuentes de anuncion.
     */
    public enum Site {
        /**
         * Declaration order does not follow the site ids. The ids come only from getSiteId.
         */
        FOTOCASA, SEGUNDAMANO, COCHES, MOTOS, INFOJOBS
    }

    /**
     * Tipos de entornos de carga. PRO: Recursos de PRO. QA: Recursos de
     * entorno QA. PRE: Recursos de entorno PRE.
     */
    public enum Enviroment {
        PRE, PRO, QA
    }

    /**
     * Protocolos de carga.
     */
    public enum Protocol {
        HTTP, HTTPS
    }

    /**
     * Tipos de carga de URI.
     */
    public enum Load {
        NONE, LOAD_INI, REDIRECT
    }

    /**
     * Tipos de apertura de URL. Browser. Abre el navegador por defecto del
     * telefono. App: Carga de forma nativa una WebView.
     */
    public enum TypeOpenAd {
        BROWSER, APP
    }

    /**
     * Camp params de cargar un anunci de AD o be un camp params de
     * MarketPlace.
     */
    public enum TypeAd {
        AD, MARKETPLACE
    }

    /**
     * @return captionPublicity si queremos añadir la etiqueta 'Publicidad'
     */
    public Boolean getCaptionPublicity() {
        return captionPublicity;
    }

    /**
     * @return codigo del foot
     */
    public String getHtmlFoot() {
        return htmlFoot;
    }

    /**
     * @return codigo head
     */
    public String getHtmlHead() {
        return htmlHead;
    }

    /**
     * @return entorno de carga
     */
    public Enviroment getEnvironment() {
        return environment;
    }

    /**
     * @return numero de pagina
     */
    public String getNumPage() {
        return numPage;
    }

    /**
     * @return pagina
     */
    public String getPage() {
        return page;
    }

    /**
     * @return posicion
     */
    public String getPosition() {
        return position;
    }

    /**
     * @return protocolo
     */
    public String getProtocol() {
        // Returns the lowercase scheme used in URLs, not the enum. If setProtocol(null) was
        // called, the switch throws NullPointerException.
        String scheme = "";
        switch (protocol) {

            case HTTP:
                scheme = "http";
                break;
            case HTTPS:
                scheme = "https";
                break;

        }
        return scheme;
    }

    /**
     * @return query
     */
    public String getQuery() {
        return query;
    }

    /**
     * @return site
     */
    public Site getSite() {
        return site;
    }

    /**
     * @return site id
     */
    public String getSiteId() {
        // Maps each site to its id as text, e.g. SEGUNDAMANO gives "4" although it is declared
        // second, so the ordinal cannot replace this switch. A null site throws
        // NullPointerException at the switch.
        String siteId = "";

        switch (site) {
            case FOTOCASA:
                siteId = "1";
                break;
            case COCHES:
                siteId = "2";
                break;
            case MOTOS:
                siteId = "3";
                break;
            case SEGUNDAMANO:
                siteId = "4";
                break;
            case INFOJOBS:
                siteId = "5";
                break;
        }
        // A site constant added without a case here returns "".
        return siteId;
    }

    /**
     * @return tipo de anuncio
     */
    public TypeAd getTypeAd() {
        return typeAd;
    }

    /**
     * @return tipo de apertura del anuncio
     */
    public TypeOpenAd getTypeOpenAd() {
        return typeOpenAd;
    }

    /**
     * @param captionPublicity si queremos añadir la etiqueta 'Publicidad'
     */
    public void setCaptionPublicity(Boolean captionPublicity) {
        this.captionPublicity = captionPublicity;
    }

    /**
     * @param htmlFoot codigo html que podemos añadir en la parte inferior de los anuncios
     */
    public void setHtmlFoot(String htmlFoot) {
        this.htmlFoot = htmlFoot;
    }

    /**
     * @param htmlHead codigo html que podemos añadir en la parte superior de los anuncios
     */
    public void setHtmlHead(String htmlHead) {
        this.htmlHead = htmlHead;
    }

    /**
     * @param environment entorno de carga
     */
    public void setEnvironment(Enviroment environment) {
        this.environment = environment;
    }

    /**
     * @param numPage numero de pagina
     */
    public void setNumPage(String numPage) {
        this.numPage = numPage;
    }

    /**
     * @param page pagina
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * @param position posicion
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * @param protocol protocolo
     */
    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * @param query query
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * @param site site
     */
    public void setSite(Site site) {
        this.site = site;
    }

    /**
     * @param typeAd tipo de anuncio
     */
    public void setTypeAd(TypeAd typeAd) {
        this.typeAd = typeAd;
    }

    /**
     * @param typeOpenAd tipo de apertura de anuncio
     */
    public void setTypeOpenAd(TypeOpenAd typeOpenAd) {
        this.typeOpenAd = typeOpenAd;
    }

}
