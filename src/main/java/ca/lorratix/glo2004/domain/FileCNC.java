package ca.lorratix.glo2004.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Cette classe gere l'enregistrement et l'importation des projets au format JSON.
 * Elle permet de sauvegarder et de recuperer l'etat d'une machine CNC.
 */
public class FileCNC {

    private String filePath;
    private CNC cnc;

    public FileCNC(CNC cnc) {
        this.cnc = cnc;
    }

    /**
     * Sauvegarde l'etat actuel de la machine CNC dans le fichier associe.
     */
    public void save() throws IOException {
        saveToFile(this.filePath);
    }

    /**
     * Sauvegarde l'etat actuel de la machine CNC a un chemin specifie avec un nom de fichier.
     *
     * @param path     le repertoire ou sauvegarder le fichier
     * @param fileName le nom du fichier a sauvegarder
     */
    public void saveAs(String path, String fileName) throws IOException {
        // The path is remembered so later save() calls write to the same file.
        final String filePath = path + File.separator + fileName + ".json";
        setFilePath(filePath);
        saveToFile(filePath);
    }

    /**
     * Importe un fichier JSON pour reconstruire un etat CNC a partir des donnees serialisees.
     *
     * @param path le chemin du fichier a importer
     * @return l'objet CNC reconstruit ou null si une exception d'entree/sortie se produit
     */
    public CNC importFile(String path) {

        CNC cnc = null;

        try (FileReader reader = new FileReader(path)) {

            // Must register the same adapters as saveToFile. CutTypeAdapter restores each Cut
            // subclass from its type field.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(CNC.class, new CNCTypeAdapter())
                    .registerTypeAdapter(Cut.class, new CutTypeAdapter())
                    .setPrettyPrinting()
                    .create();

            // The held CNC is replaced only after a successful parse; on IOException the old CNC
            // stays and null is returned. A JsonParseException for an unknown cut type is not
            // caught and reaches the caller.
            cnc = gson.fromJson(reader, CNC.class);

            // Inject les donnees importees dans la machine CNC
            this.cnc = cnc;
            setFilePath(path);

            System.out.println("Les donn\u00e9es de ce path ont \u00e9t\u00e9 lues: " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cnc;
    }

    /**
     * Methode privee pour sauvegarder les donnees de la machine CNC dans un fichier JSON.
     *
     * @param filePath le chemin du fichier de sauvegarde
     */
    private void saveToFile(String filePath) throws IOException {

        // false truncates any existing file. I/O errors reach the caller.
        try (FileWriter writer = new FileWriter(filePath, false)) {

            // Creation d'un objet Gson pour serialiser l'objet CNC en JSON
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(CNC.class, new CNCTypeAdapter())
                    .registerTypeAdapter(Cut.class, new CutTypeAdapter())
                    .setPrettyPrinting()
                    .create();


            // Serialise l'objet CNC en JSON
            String json = gson.toJson(this.cnc);

            // Ecrit le JSON dans le fichier
            writer.write(json);

        }
    }

    // Getters et Setters

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public CNC getCnc() {
        return cnc;
    }

    public void setCnc(CNC cnc) {
        this.cnc = cnc;
    }
}
