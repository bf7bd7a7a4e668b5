package ca.lorratix.glo2004.domain;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Classe permettant de sérialiser et désérialiser un objet {@link CNC}
 * depuis ou vers un format JSON à l'aide de la bibliothèque Gson.
 */
public class CNCTypeAdapter implements JsonDeserializer<CNC>, JsonSerializer<CNC> {

	/**
	 * Sérialise un objet CNC en JSON.
	 * @param cnc L'objet CNC à sérialiser
	 * @param type Le type de l'objet à sérialiser
	 * @param context Le contexte de sérialisation
	 * @return Un objet JSON représentant le CNC
	 */
    @Override
    public JsonElement serialize(CNC cnc, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        
        // Sérialiser le panel et les outils
        jsonObject.add("panel", context.serialize(cnc.getPanel()));
        // Tools are written as ToolDTO objects, not Tool instances.
        jsonObject.add("tools", context.serialize(cnc.getTools()));
        
        // Sérialiser manuellement les cuts du panel
        if (cnc.getPanel() != null) {
            // Cuts are also written under "cuts", but deserialize never reads that key back.
            JsonArray cutsArray = new JsonArray();
            for (Cut cut : cnc.getPanel().getCuts()) {
                cutsArray.add(context.serialize(cut));
            }
            jsonObject.add("cuts", cutsArray);
        }
        
        return jsonObject;
    }

	/**
	 * Désérialise un objet JSON en CNC.
	 * @param json L'objet JSON à désérialiser
	 * @param typeOfT Le type de l'objet à désérialiser
	 * @param context Le contexte de désérialisation
	 * @return Un objet CNC créé à partir du JSON
	 * @throws JsonParseException Si une erreur de désérialisation se produit
	 */
    @Override
    public CNC deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) 
            throws JsonParseException {
        
        JsonObject jsonObject = json.getAsJsonObject();
        
        // Créer un nouveau CNC
        CNC cnc = new CNC();
        // This clears the default tool from the constructor, so the loaded CNC has only the tools
        // found in the JSON, possibly none.
        cnc.setTools(new ArrayList<Tool>());

        // Désérialiser le panel
        if (jsonObject.has("panel") && !jsonObject.get("panel").isJsonNull()) {
            // If "panel" is missing or null, the constructor's default panel is kept.
            Panel panel = context.deserialize(jsonObject.get("panel"), Panel.class);
            cnc.setPanel(panel);
        }

        // Désérialiser les tools
        if (jsonObject.has("tools") && jsonObject.get("tools").isJsonArray()) {
            JsonArray toolsArray = jsonObject.getAsJsonArray("tools");
            for (JsonElement toolElement : toolsArray) {
                // Each element was written as a ToolDTO, so this relies on its field names
                // matching Tool's fields.
                Tool tool = context.deserialize(toolElement, Tool.class);
                // addTool(Tool) bypasses the 12-tool cap.
                cnc.addTool(tool);
            }
        }

        return cnc;
    }
}
