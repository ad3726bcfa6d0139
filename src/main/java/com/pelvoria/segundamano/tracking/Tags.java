/*
 * Holds only string constants for analytics tagging: page names, numeric keys for custom
 * variables, level-two section ids, page-type ids and click names. Page names join segments with
 * "::" from broader to narrower, so a form step reads
 * pta_form::form_coches::coches_marca::pta_form_coches_marca. Every value is a String, digits
 * included, so ids are kept and compared as text. No value is parsed or checked here.
 */
package com.pelvoria.segundamano.tracking;

/**
 * Has no instance state. Every member is a compile-time constant, so Java inlines its value into
 * the classes that use it, and changing a value here needs those classes recompiled.
 */
public class Tags {
    /**
     * Shares the value "1" with XITI_XTN2_HOME further down, so a receiver that only sees the
     * value cannot tell the two apart.
     */
    public static final String XITI_XTN2_HOME_CERCA = "1";

    /**
     * Single-segment page names mix capitalised and lower-case forms, and case is significant in
     * string comparison.
     */
    public static final String XITI_XTPAGE_HOME = "Home";
    public static final String XITI_XTPAGE_PARRILLA = "Parrilla";
    public static final String XITI_XTPAGE_DETALLE = "Detalle";
    public static final String XITI_XTPAGE_BUSCADOR = "buscador";
    public static final String XITI_XTPAGE_CONTACTO = "contacto::contacto";
    /**
     * In the three-segment contact names, the middle and last segments repeat the page with
     * different casing or order, as contacto_Enviado and contacto_enviado do here.
     */
    public static final String XITI_XTPAGE_CONTACT_ENVIADO = "contacto::contacto_Enviado::contacto_enviado";
    public static final String XITI_XTPAGE_CONTACT_ERROR = "contacto::contacto_error::contacto";
    public static final String XITI_XTPAGE_ALERTAS = "busquedas::busquedas_guardadas::busquedas_guardadas";
    public static final String XITI_XTPAGE_FAVORITOS = "Favoritos";
    public static final String XITI_XTPAGE_ULTIMAS_BUSQUEDAS = "ultimas_busquedas";
    /**
     * Every insert-form step starts with the pta_form segment, and its last segment is the step
     * name prefixed with pta_form_: coches_marca becomes pta_form_coches_marca, and error becomes
     * pta_form_error.
     */
    public static final String XITI_XTPAGE_PTA_FORM = "pta_form::pta_form";
    public static final String XITI_XTPAGE_PTA_SUBLEVEL1 = "pta_form::subcategoria_1::pta_form_subcategoria_1";
    public static final String XITI_XTPAGE_PTA_SUBLEVEL2 = "pta_form::subcategoria_2::pta_form_subcategoria_2";
    public static final String XITI_XTPAGE_PTA_CATEGORIA = "pta_form::categoria::pta_form_categoria";
    public static final String XITI_XTPAGE_PTA_UBICACION = "pta_form::ubicacion::pta_form_ubicacion";
    public static final String XITI_XTPAGE_PTA_DATOSCOCHE = "pta_form::form_coches::pta_form_coches";
    /**
     * The form_coches sub-steps nest one level deeper and so have four segments. form_motos and
     * form_inmobiliaria follow the same shape below.
     */
    public static final String XITI_XTPAGE_PTA_DATOSCOCHE_CARROCERIA = "pta_form::form_coches::coches_carroceria::pta_form_coches_carroceria";
    public static final String XITI_XTPAGE_PTA_DATOSCOCHE_MODELO = "pta_form::form_coches::coches_modelo::pta_form_coches_modelo";
    public static final String XITI_XTPAGE_PTA_DATOSCOCHE_MARCA = "pta_form::form_coches::coches_marca::pta_form_coches_marca";
    public static final String XITI_XTPAGE_PTA_DATOSCOCHE_VERSION = "pta_form::form_coches::coches_version::pta_form_coches_version";
    public static final String XITI_XTPAGE_PTA_DATOSMOTOS = "pta_form::form_motos::pta_form_motos";
    public static final String XITI_XTPAGE_PTA_DATOSMOTOS_MODELO = "pta_form::form_motos::motos_modelo::pta_form_motos_modelo";
    public static final String XITI_XTPAGE_PTA_DATOSMOTOS_MARCA = "pta_form::form_motos::motos_marca::pta_form_motos_marca";
    public static final String XITI_XTPAGE_PTA_DATOSMOTOS_VERSION = "pta_form::form_motos::motos_version::pta_form_motos_version";
    public static final String XITI_XTPAGE_PTA_DATOSINMO = "pta_form::form_inmobiliaria::pta_form_inmobiliaria";
    public static final String XITI_XTPAGE_PTA_DATOSINMO_EXTRAS = "pta_form::form_inmobiliaria::inmobiliaria_extras::pta_form_inmobiliaria_extras";
    public static final String XITI_XTPAGE_PTA_DATOSENTRADAS = "pta_form::form_entradas::pta_form_entradas";
    public static final String XITI_XTPAGE_PTA_ERROR = "pta_form::error::pta_form_error";

    /**
     * Edit-form names mirror the insert-form block one for one, with pta_edit_form in place of
     * pta_form in both the first and last segments. Adding a step to one block without the other
     * leaves the two unmatched.
     */
    public static final String XITI_XTPAGE_PTA_EDIT_FORM = "pta_edit_form::pta_edit_form";
    public static final String XITI_XTPAGE_PTA_EDIT_SUBLEVEL1 = "pta_edit_form::subcategoria_1::pta_edit_form_subcategoria_1";
    public static final String XITI_XTPAGE_PTA_EDIT_SUBLEVEL2 = "pta_edit_form::subcategoria_2::pta_edit_form_subcategoria_2";
    public static final String XITI_XTPAGE_PTA_EDIT_CATEGORIA = "pta_edit_form::categoria::pta_edit_form_categoria";
    public static final String XITI_XTPAGE_PTA_EDIT_UBICACION = "pta_edit_form::ubicacion::pta_edit_form_ubicacion";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSCOCHE = "pta_edit_form::form_coches::pta_edit_form_coches";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSCOCHE_CARROCERIA = "pta_edit_form::form_coches::coches_carroceria::pta_edit_form_coches_carroceria";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSCOCHE_MODELO = "pta_edit_form::form_coches::coches_modelo::pta_edit_form_coches_modelo";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSCOCHE_MARCA = "pta_edit_form::form_coches::coches_marca::pta_edit_form_coches_marca";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSCOCHE_VERSION = "pta_edit_form::form_coches::coches_version::pta_edit_form_coches_version";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSMOTOS = "pta_edit_form::form_motos::pta_edit_form_motos";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSMOTOS_MODELO = "pta_edit_form::form_motos::motos_modelo::pta_edit_form_motos_modelo";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSMOTOS_MARCA = "pta_edit_form::form_motos::motos_marca::pta_edit_form_motos_marca";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSMOTOS_VERSION = "pta_edit_form::form_motos::motos_version::pta_edit_form_motos_version";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSINMO = "pta_edit_form::form_inmobiliaria::pta_edit_form_inmobiliaria";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSINMO_EXTRAS = "pta_edit_form::form_inmobiliaria::inmobiliaria_extras::pta_edit_form_inmobiliaria_extras";
    public static final String XITI_XTPAGE_PTA_EDIT_DATOSENTRADAS = "pta_edit_form::form_entradas::pta_edit_form_entradas";
    public static final String XITI_XTPAGE_PTA_EDIT_ERROR = "pta_edit_form::error::pta_edit_form_error";

    /**
     * Insert and edit confirmation share the pta_confirmacion first segment and differ only in the
     * last one, pta_landing versus pta_edit_landing.
     */
    public static final String XITI_XTPAGE_PTA_CONFIRMACION = "pta_confirmacion::pta_landing";
    public static final String XITI_XTPAGE_PTA_FRAUDE = "pta_fraude::pta_landing_fake";
    public static final String XITI_XTPAGE_PTA_MAXADS = "pta_maxads::pta_landing_maxads";
    public static final String XITI_XTPAGE_PTA_EDIT_CONFIRMACION = "pta_confirmacion::pta_edit_landing";
    public static final String XITI_XTPAGE_DELETION_SURVEY = "Area_personal::Tus_anuncios::Encuesta_borrado";
    public static final String XITI_XTPAGE_ADINFO = "Area_personal::Datos_anuncio::Datos_anuncio";
    public static final String XITI_XTPAGE_LOGIN = "Area_personal::login::login";
    public static final String XITI_XTPAGE_CONVERSATION = "conversaciones";
    public static final String XITI_XTPAGE_DENUNCIAR_ABUSO = "form_denunciar::denunciar_abuso";
    public static final String XITI_XTPAGE_DENUNCIAR_ABUSO_ENVIADO = "form_denunciar::enviado::denunciar_abuso";
    public static final String XITI_XTPAGE_USERADS = "Area_personal::Tus_anuncios::Tus_anuncios";
    /**
     * Its last segment, Datos_anuncio, is the same as in XITI_XTPAGE_ADINFO; only the middle
     * segment (Tu_cuenta versus Datos_anuncio) tells the two apart.
     */
    public static final String XITI_XTPAGE_USERACCOUNT = "Area_personal::Tu_cuenta::Datos_anuncio";
    public static final String XITI_XTPAGE_MESSAGES = "mensajes";
    public static final String XITI_XTPAGE_WITHOUT_MESSAGES = "sin_mensajes";
    public static final String XITI_XTPAGE_WITHOUT_CONNECTION_COMCENTER = "sin_conexion";
    /**
     * These two values contain a space, unlike every other page name here.
     */
    public static final String XITI_XTPAGE_STORE_ADS_LIST = "Parrilla tiendas";
    public static final String XITI_XTPAGE_USER_ADS_LIST = "Parrilla usuario";

    public static final String XITI_REFERRER = "ref";
    public static final String XITI_PARAM_VISITOR_ID = "an";

    //CUSTOMS
    public static final String XITI_CUSTOM_ZERO_RESULTS = "10";
    /**
     * LIST_ALL_CATEGORIES sits in this group without the XITI_ prefix. Its value "100" is far
     * above the others in the group, which run from "1" to "15".
     */
    public static final String LIST_ALL_CATEGORIES = "100";
    public static final String XITI_CUSTOM_APPVERSION = "15";
    public static final String XITI_CUSTOM_KEYWORD = "8";
    /**
     * The category levels match their values in order: L1 is "1", L2 is "2", L3 is "3" and L4 is
     * "4".
     */
    public static final String XITI_CUSTOM_CATEGORIA_L4 = "4";
    public static final String XITI_CUSTOM_CATEGORIA_L3 = "3";
    public static final String XITI_CUSTOM_CATEGORIA_L2 = "2";
    public static final String XITI_CUSTOM_CATEGORIA_L1 = "1";
    public static final String XITI_CUSTOM_CODIGO_POSTAL = "9";
    public static final String XITI_CUSTOM_PROVINCIA = "5";
    public static final String XITI_CUSTOM_TIPO_ANUNCIO = "6";
    public static final String XITI_CUSTOM_TIPO_PAGINA = "13";
    public static final String XITI_CUSTOM_TIPO_CONTACTO = "12";
    public static final String XITI_CUSTOM_TRANSACCION = "14";

    //XTNS2
    public static final String XITI_XTN2_HOME = "1";
    /**
     * Values in this group run from "1" to "255" with gaps and are unique within it, but "1" also
     * appears as XITI_XTN2_HOME_CERCA.
     */
    public static final String XITI_XTN2_BUSCADOR = "225";
    public static final String XITI_XTN2_HOME_ULTIMA = "3";
    public static final String XITI_XTN2_BUSQUEDAS = "230";
    public static final String XITI_XTN2_BUSQUEDAS_LAST_SEARCHES = "231";
    public static final String XITI_XTN2_PTA = "255";
    public static final String XITI_XTN2_USERACCOUNT = "240";
    public static final String XITI_XTN2_MESSAGES = "232";
    public static final String XITI_XTN2_MASOPCIONES = "132";
    public static final String XITI_XTN2_FAVORITOS = "235";
    public static final String XITI_XTN2_RESTO = "250";

    //CHAPTERS
    public static final String XITI_TIPO_PAGINA_HOME = "1";
    /**
     * HOME through ERROR take "1" to "7", then the list jumps to "12". The rest run up to "23",
     * and 8 to 11 and 16 do not appear.
     */
    public static final String XITI_TIPO_PAGINA_PARRILLA = "2";
    public static final String XITI_TIPO_PAGINA_DETALLE = "3";
    public static final String XITI_TIPO_PAGINA_BUSQUEDA = "4";
    public static final String XITI_TIPO_PAGINA_ALERTAS = "5";
    public static final String XITI_TIPO_PAGINA_FAVORITOS = "6";
    public static final String XITI_TIPO_PAGINA_ERROR = "7";
    public static final String XITI_TIPO_PAGINA_DENUNCIARABUSO = "12";
    /**
     * The value "13" also appears as XITI_CUSTOM_TIPO_PAGINA. Groups reuse the same digits, so a
     * value alone does not identify its constant.
     */
    public static final String XITI_TIPO_PAGINA_CONTACTO = "13";
    public static final String XITI_TIPO_PAGINA_PTA_INSERT = "14";
    public static final String XITI_TIPO_PAGINA_PTA_EDIT = "15";
    public static final String XITI_TIPO_PAGINA_RESTO = "17";
    public static final String XITI_TIPO_PAGINA_LOGIN = "18";
    public static final String XITI_TIPO_PAGINA_USERADS = "19";
    public static final String XITI_TIPO_PAGINA_ADINFO = "20";
    public static final String XITI_TIPO_PAGINA_USERACCOUNT = "21";
    public static final String XITI_TIPO_PAGINA_REMEMBERPASSWORD = "22";
    public static final String XITI_TIPO_PAGINA_COMCENTER = "23";

    //CLICKS
    public static final String XITI_CLICK_NAME_CONTACTO_EMAIL = "Contacto_Email";
    /**
     * Click names join capitalised words with underscores rather than the "::" separator used by
     * page names.
     */
    public static final String XITI_CLICK_NAME_CONTACTO_LLAMADA = "Contacto_Llamada";
    public static final String XITI_CLICK_NAME_CONTACTO_SMS = "Contacto_SMS";





}
