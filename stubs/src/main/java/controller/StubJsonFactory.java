// Stand-in for the JSON factory the controller host registers: a codec for Alert only, which
// encodes each alert's fields with Jackson.
package controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.sdn.alert.Alert;
import com.hp.util.json.JsonCodec;
import com.hp.util.json.JsonFactory;

public class StubJsonFactory implements JsonFactory {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public boolean hasCodec(Class<?> type) {
        return type == Alert.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> JsonCodec<T> codec(Class<T> type) {
        if (!hasCodec(type)) {
            return null;
        }
        return (objects, prettyPrint) -> {
            try {
                return prettyPrint ? MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(objects)
                        : MAPPER.writeValueAsString(objects);
            } catch (JsonProcessingException e) {
                throw new IllegalStateException("Unable to encode alerts", e);
            }
        };
    }
}
