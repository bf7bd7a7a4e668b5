package ca.lorratix.glo2004.domain;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Adaptateur pour gérer la serialization des objets de type Cut.
 *
 */
public class CutTypeAdapter implements JsonDeserializer<Cut>, JsonSerializer<Cut> {

    /**
     * Sérialise un objet Cut en JSON en ajoutant le type de la coupe.
     *
     * @param cut      L'objet Cut à sérialiser.
     * @param type     Le type de l'objet à sérialiser.
     * @param context  Le contexte de sérialisation JSON.
     * @return L'élément JSON correspondant à l'objet Cut.
     */
    @Override
    public JsonElement serialize(Cut cut, Type type, JsonSerializationContext context) {

        // context.serialize uses the runtime subclass, which has no adapter of its own, so this
        // adapter is not re-entered. The added type string must match a case in deserialize or the
        // file cannot be read back.
        JsonObject jsonObject = context.serialize(cut).getAsJsonObject();
        jsonObject.addProperty("type", cut.getType().toString());
        return jsonObject;
    }

    /**
     * Désérialise un objet JSON en une instance d'une classe Cut en fonction du type spécifié.
     *
     * @param json             L'élément JSON à désérialiser.
     * @param type             Le type de l'objet à désérialiser.
     * @param context          Le contexte de désérialisation JSON.
     * @return Une instance de Cut correspondant au type spécifié.
     * @throws JsonParseException Si le type de la classe est inconnu.
     */
    @Override
    public Cut deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        String cutType = jsonObject.get("type").getAsString();

        // Each branch names a concrete class, so Gson deserializes reflectively instead of calling
        // this adapter again. Any other value, including a CutType not listed here, fails the
        // whole parse.
        return switch (cutType) {
            case "HORIZONTAL" -> context.deserialize(jsonObject, HorizontalCut.class);
            case "VERTICAL" -> context.deserialize(jsonObject, VerticalCut.class);
            case "L" -> context.deserialize(jsonObject, LCut.class);
            case "RECTANGULAR" -> context.deserialize(jsonObject, RectangularCut.class);
            case "BORDER" -> context.deserialize(jsonObject, BorderCut.class);
            default -> throw new JsonParseException("Type de coupe inconnu : " + cutType);
        };
    }
}
