package ca.lorratix.glo2004.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * La classe {@code Utils} offre des méthodes pour effectuer des conversions d'unités et analyser certaines chaînes de caractères en valeurs numériques.
 * Elle ne contient que des méthodes statiques qui agissent comme des fonctionnalités utilitaires.
 */
public class Utils {
	
	//Constantes liées à la résolution et conversions entre unités
    private static final double rate = 25.4; // Conversion entre mm et pouce
    /**
     * Pixel conversions assume 96 pixels per inch and 25.4 mm per inch, so 25.4 mm or 1 inch both
     * give 96 px.
     */
    private static final double dpi = 96.0;  // Résolution standard en pixels par pouce
	
    /**
     * Cette méthode convertit une valeur exprimée en pouces vers en millimètres (mm).
     *
     * @param po La valeur en pouces.
     * @return La valeur convertie en millimètres, arrondie à deux décimales.
     */
    public static double convertToMm(double po) {
        // Example: 2 in gives 50.8 mm.
        return roundToTwoDecimals(po * rate);
    }

    /**
     * Cette méthode convertit une valeur exprimée en millimètres vers en pouces (po).
     *
     * @param mm La valeur en millimètres.
     * @return La valeur convertie en pouces, arrondie à deux décimales.
     */
    public static double convertToPo(double mm) {
        return roundToTwoDecimals(mm / rate);
    }

    /**
     * Cette méthode convertit une valeur exprimée en pixels vers millimètres (mm).
     *
     * @param pixels La valeur en pixels.
     * @return La valeur convertie en millimètres, arrondie à deux décimales.
     */
    public static double convertPixelsToMm(double pixels) {
        // Example: 96 px is 1 inch, which gives 25.4 mm.
        return roundToTwoDecimals((pixels / dpi) * rate);
    }

    /**
     * Cette méthode convertit une valeur exprimée en millimètres (mm) vers en pixels (px).
     *
     * @param mm La valeur en millimètres.
     * @return La valeur convertie en pixels, arrondie à deux décimales.
     */
    public static double convertMmToPixels(double mm) {
        // Each helper rounds its own result, so chaining conversions can add up rounding error of
        // up to 0.005 per step.
        return roundToTwoDecimals((mm / rate) * dpi);
    }

    /**
     * Cette méthode convertit une valeur exprimée en mètres (m) vers en pixels (px).
     *
     * @param meters La valeur en mètres.
     * @return La valeur convertie en pixels, arrondie à deux décimales.
     */
    public static double convertMetersToPixels(double meters) {
        // This rounds twice, once in millimetres and once in pixels. Example: 1.2192 m gives
        // 1219.2 mm, then 48 in, then 4608.0 px.
        return roundToTwoDecimals((convertMetersToMm(meters) / rate) * dpi);
    }

    /**
     * Cette méthode convertit une valeur exprimée en mètres (m) vers en millimètres (mm).
     *
     * @param meters La valeur en mètres.
     * @return La valeur convertie en millimètres, arrondie à deux décimales.
     */
    public static double convertMetersToMm(double meters) {
        return roundToTwoDecimals(meters * 1000.0);
    }

    /**
     * Cette méthode convertit une valeur exprimée en pouces(po) vers en pixels (px).
     *
     * @param po La valeur en pouces.
     * @return La valeur convertie en pixels, arrondie à deux décimales.
     */
    public static double convertPoToPixels(double po) {
        return roundToTwoDecimals(po * dpi);
    }

    /**
     * Cette méthode convertit une valeur exprimée en pieds (pi ou feet) vers en pixels (px).
     *
     * @param feet La valeur en pieds.
     * @return La valeur convertie en pixels, arrondie à deux décimales.
     */
    public static double convertFeetToPixels(double feet) {
        // One foot is 12 inches, so 1 ft gives 1152 px. The result is already rounded, so rounding
        // it again changes nothing.
        return roundToTwoDecimals(convertPoToPixels(feet * 12));
    }

    /**
     * Arrondit une valeur à deux décimales.
     *
     * @param value La valeur à arrondir.
     * @return La valeur arrondie à deux décimales.
     */
    private static double roundToTwoDecimals(double value) {
        // Example: 3.14159 becomes 314.159, then 314, then 3.14. Math.round rounds halves upward,
        // so -0.125 gives -0.12.
        return Math.round(value * 100.0) / 100.0;
    }

    /**
     * Convertit une valeur dans une unité donnée vers des pixels.
     *
     * @param value La valeur à convertir.
     * @param type   L'unité de départ (mm, cm, m, in, po, pi, feet).
     * @return La valeur convertie en pixels.
     */
    public static double convertValueToPixel(double value, String type) {
        // Unit names are case-sensitive. An unknown unit leaves the result at 0.0, and a null unit
        // makes the switch throw NullPointerException.
        double newValue = 0.0;
        switch (type) {
            case "mm" -> newValue = convertMmToPixels(value);
            // Centimetres are scaled to millimetres first.
            case "cm" -> newValue = convertMmToPixels(value * 10);
            case "m" -> newValue = convertMetersToPixels(value);
            case "in", "po" -> newValue = convertPoToPixels(value);
            case "pi", "feet" -> newValue = convertFeetToPixels(value);
		}
        return newValue;
    }

    /**
     * Convertit une valeur en pixels vers une unité spécifiée.
     *
     * @param value La valeur en pixels à convertir.
     * @param unit   L'unité de destination (mm, cm, m, in, po, pi, feet).
     * @return La valeur convertie dans l'unité choisie.
     */
    public static double convertValueToUnit(double value, String unit) {
        // An unknown unit returns 0.0 instead of throwing.
        double newValue = 0.0;
        switch (unit) {
            case "mm", "px" -> newValue = convertPixelsToMm(value);
            case "cm" -> newValue = convertPixelsToMm(value / 10);
            case "m" -> newValue = convertPixelsToMm(value / 1000);
            case "in", "po" -> newValue = convertToPo(convertPixelsToMm(value));
            // Example: 1152 px gives 304.8 mm, then 12.0 in, then 1.0 ft. The division by 12 is
            // not rounded again.
            case "pi", "feet" -> newValue = convertToPo(convertPixelsToMm(value)) / 12;
		}
        return newValue;
    }
    
   
    /**
     * Converti une saisie utilisateur en double
     *
     * @param input une chaine représentant une mesure (entier, décimal ou fraction)
     * @return  la valeur sous forme décimale
     * @throws  IllegalArgumentException si input n'est pas une mesure valide.
     */
    public static double parseMetricValue(String input) throws IllegalArgumentException {
        // Spaces between a whole number and a fraction become a double quote, so "2 11/16" reads
        // as 2"11/16; the other plain spaces are removed. A null input throws NullPointerException.
        input = input.trim().replaceAll("(?<=\\d) +(?=\\d+ */)", "\"").replaceAll(" ", ""); // supprimer les espaces

        // entier, decimal ou fraction
        String regex = "^(\\d+(\\.\\d+)?)?(\"?(\\d+)/(\\d+))?$";

        // Every part of the pattern is optional, so an empty input matches and returns 0.0. The
        // fraction may follow a double quote, as in 2"1/2.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        
        if (matcher.matches()) {
            double wholeNumber = 0.0;
            if (matcher.group(1) != null) {
                // Group 1 can give back digits so the fraction still matches, so "21/2" reads as 2
                // + 1/2 = 2.5.
                wholeNumber = Double.parseDouble(matcher.group(1));
            }
            if (matcher.group(4) != null && matcher.group(5) != null) {
                double numerator = Double.parseDouble(matcher.group(4));
                double denominator = Double.parseDouble(matcher.group(5));
                // Without this check the division would return Infinity instead of failing.
                if (denominator == 0) {
                    throw new IllegalArgumentException("Le dénominateur ne peut pas être zéro.");
                }
                return wholeNumber + (numerator / denominator);
            }
            return wholeNumber;
        } else {
            throw new IllegalArgumentException("Format invalide : " + input);
        }
    }
}
