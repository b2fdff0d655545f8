// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

/**
 * What {@link BusinessObject#createAsComposee} needs to create an object under its composer.
 */
public class ComposeeParameters {

    String policy;
    String composerId;
    String relType;
    String physicalId;
    String logicalId;
    String majorId;
    String versionId;
    AttributeList attributes = new AttributeList();
    String owner;
    String project;
    String organization;

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void composerId(String composerId) {
        this.composerId = composerId;
    }

    public void setRelType(String relType) {
        this.relType = relType;
    }

    public void setPhysicalId(String physicalId) {
        this.physicalId = physicalId;
    }

    public void setLogicalId(String logicalId) {
        this.logicalId = logicalId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setAttributeList(AttributeList attributes) {
        this.attributes = attributes;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
