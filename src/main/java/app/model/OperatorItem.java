package app.model;

public class OperatorItem {

    private String id, parentId, typeId, isPinBased, name, image;

    public OperatorItem(String id, String parentId, String typeId, String isPinBased, String name, String image) {
        this.id = id;
        this.parentId = parentId;
        this.typeId = typeId;
        this.isPinBased = isPinBased;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
