// Stand-in for the ink kit's Paths (the kit is not served by any registry): an SVG g element whose
// strokes are in a paths media part. Own big-endian layout (the kit's protobuf schema is not in the
// tree): the stroke count, then per stroke its size, stride, width, colour, ts, tf, blend mode and
// size points rounded to the given number of decimals.
package com.renreria.ink.willformat;

import com.renreria.ink.serialization.InkPathData;
import com.renreria.ink.willformat.xml.XMLParseException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.w3c.dom.Node;

public class Paths extends SvgNode {

    private Paths(WillDocument document) {
        super(document, "g", TYPE_PATHS);
    }

    Paths(WillDocument document, Node node) throws XMLParseException {
        super(document, node, "g", TYPE_PATHS);
    }

    Paths(WillDocument document, LinkedList<InkPathData> inkPaths, int decimalPrecision) throws IOException {
        this(document);
        File file = File.createTempFile("paths", ".protobuf", document.getMediaFolder());
        float scale = (float) Math.pow(10, decimalPrecision);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(inkPaths.size());
            for (InkPathData path : inkPaths) {
                out.writeInt(path.getSize());
                out.writeInt(path.getStride());
                out.writeFloat(path.getWidth());
                out.writeInt(path.getColor());
                out.writeFloat(path.getTs());
                out.writeFloat(path.getTf());
                out.writeByte(path.getBlendMode().getValue());
                for (int i = 0; i < path.getSize(); i++) {
                    out.writeFloat(Math.round(path.getPoints().get(i) * scale) / scale);
                }
            }
        } finally {
            out.close();
        }
        setDataSource(document.createDataSource(inkPaths, decimalPrecision, file));
    }

    Paths(WillDocument document, InputStream is) throws IOException {
        this(document);
        File file = File.createTempFile("paths", ".protobuf", document.getMediaFolder());
        FileUtils.createFileFromStream(is, file, false);
        setDataSource(document.createDataSource(is, ContentType.WILL_PATHS, file));
    }
}
